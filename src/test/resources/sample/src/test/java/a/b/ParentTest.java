/*
 * A sample parent class whose printed fixtures and test are expected to run for its subclass
 * a.c.SubTest.
 */
package a.b;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ParentTest {

	@Before
	public void setUpParent() {
		System.out.println("parent before");
	}

	@After
	public void tearDownParent() {
		System.out.println("parent after");
	}

	@Test
	public void parentTest() {
	}
}
