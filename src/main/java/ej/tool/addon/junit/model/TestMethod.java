package ej.tool.addon.junit.model;

/**
 * Model about a test method
 */
public class TestMethod {

	/**
	 * Name of the method
	 */
	private final String name;

	/**
	 * Type of the expected exception, or null if none
	 */
	private final String expected;

	/**
	 * Default constructor for a TestMethod
	 *
	 * @param name
	 *            name of the method
	 * @param expected
	 *            type of the expected exception, or null if none
	 */
	public TestMethod(final String name, final String expected) {
		// Both fields are final and set only here, so a TestMethod never changes after it is
		// built.
		this.name = name;
		this.expected = expected;
	}

	/**
	 * @return name of the method
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @return type of the expected exception, or null if none
	 */
	public String getExpected() {
		return this.expected;
	}
}
