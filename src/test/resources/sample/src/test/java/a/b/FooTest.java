/*
 * A sample test class whose fixtures print text, so the wrapper output shows the call order. It
 * holds a passing test, a failing assertion, a test that throws its expected exception, one that
 * throws nothing, and an ignored test.
 */
package a.b;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;

public class FooTest {

	@BeforeClass
	public static void setUpClass() {
		System.out.println("before class");
	}

	@AfterClass
	public static void tearDownClass() {
		System.out.println("after class");
	}

	@Before
	public void setUp() {
		System.out.println("before");
	}

	@After
	public void tearDown() {
		System.out.println("after");
	}

	@Test
	public void passes() {
		Assert.assertEquals(2, 1 + 1);
	}

	@Test
	public void fails() {
		Assert.assertEquals(3, 1 + 1);
	}

	@Test(expected = IllegalStateException.class)
	public void throwsExpected() {
		throw new IllegalStateException();
	}

	@Test(expected = IllegalStateException.class)
	public void throwsNothing() {
	}

	/**
	 * The expected wrapper output has no line for this test.
	 */
	@Ignore
	@Test
	public void ignored() {
		Assert.fail();
	}
}
