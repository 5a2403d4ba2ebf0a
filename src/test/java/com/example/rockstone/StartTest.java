package com.example.rockstone;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void startsOnHome() {
		MainActivity main = startApp();
		assertEquals("上海市黄浦区人民大道", MainActivity.myAddress);
		next(main, HuodongActivity.class);
	}
}
