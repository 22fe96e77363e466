package com.quavivio.lingqian;

import java.util.Random;

/**
 * Makes a random Chinese name for the claimers list: a common surname and one or two given-name
 * characters.
 */
class NameGenerator {
	private static final String SURNAMES = "王李张刘陈杨黄赵吴周徐孙马朱胡郭何高林罗";
	private static final String GIVEN = "伟芳娜敏静丽强磊军洋勇艳杰娟涛明超秀霞平";
	private final Random random = new Random();
	private String name;

	void generate() {
		StringBuilder b = new StringBuilder().append(SURNAMES.charAt(random.nextInt(SURNAMES.length())));
		for (int i = random.nextInt(2); i >= 0; i--) {
			b.append(GIVEN.charAt(random.nextInt(GIVEN.length())));
		}
		name = b.toString();
	}

	String getName() {
		return name;
	}
}
