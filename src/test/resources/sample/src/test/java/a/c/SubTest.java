/*
 * A sample subclass in another package that imports its parent and adds one @After fixture and one
 * test.
 */
package a.c;

import a.b.ParentTest;

import org.junit.After;
import org.junit.Test;

public class SubTest extends ParentTest {

	@After
	public void tearDownSub() {
		System.out.println("sub after");
	}

	@Test
	public void subTest() {
	}
}
