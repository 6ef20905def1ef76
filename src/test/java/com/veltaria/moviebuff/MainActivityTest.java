package com.veltaria.moviebuff;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void movieListsLoadTheirFirstPage() {
		MainActivity activity = AppRunner.start();
		AppRunner.waitFor("now playing", new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.newReleaseList.size() == 8;
			}
		});
		assertEquals("Salt and Thunder", MainActivity.newReleaseList.get(0).getTitle());
	}
}
