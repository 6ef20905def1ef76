/*
 * Holds one department name and its array of job titles, both returned as given.
 */
package com.veltaria.movies.jobs;

public class Jobs {

	private final String department;
	private final String[] job_list;

	public Jobs(String department, String[] job_list) {

		this.department = department;
		this.job_list = job_list;
	}

	public String getDepartment() {
		return department;
	}

	public String[] getJob_list() {
		return job_list;
	}
}
