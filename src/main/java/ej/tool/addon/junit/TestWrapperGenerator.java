package ej.tool.addon.junit;

import ej.tool.addon.junit.model.TestClass;
import ej.tool.addon.junit.model.TestMethod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STGroup;
import org.stringtemplate.v4.STGroupFile;

/**
 * Test wrapper generator.
 */
public class TestWrapperGenerator {

	private static final String IMPORTS_ATTRIBUTE = "imports";
	private static final String TESTCLASS_ATTRIBUTE = "testClass";
	private static final String TESTMETHOD_ATTRIBUTE = "testMethod";
	private static final String WRAPPER_PREFIX_ATTRIBUTE = "wrapperPrefix";
	/**
	 * Also used by AllTestClassesWrapperGenerator to name class wrappers; both must agree.
	 */
	static final String TESTCLASS_WRAPPER_PREFIX = "_AllTests_";
	static final String TESTMETHOD_WRAPPER_PREFIX = "_SingleTest_";
	private static final String TESTCLASS_WRAPPER_EXTENSION = ".java";

	private final STGroup group;
	private final ST templateForClass;
	private final ST templateForMethod;

	/**
	 * Constructs a new instance of {@link TestWrapperGenerator}.
	 */
	TestWrapperGenerator() {
		this.group = new STGroupFile("templates/testWrapper.stg");
		this.templateForClass = this.group.getInstanceOf("TestClassWrapper");
		// The prefixes are set once per instance; the processor makes a new generator per class,
		// so these never change.
		this.templateForClass.add(WRAPPER_PREFIX_ATTRIBUTE, TESTCLASS_WRAPPER_PREFIX);
		this.templateForMethod = this.group.getInstanceOf("TestMethodWrapper");
		this.templateForMethod.add(WRAPPER_PREFIX_ATTRIBUTE, TESTMETHOD_WRAPPER_PREFIX);
	}

	/**
	 * Generates the test class Java wrapper files.
	 *
	 * @param imports
	 *            the imports of the current test class.
	 * @param testClass
	 *            the class for which the wrapper must be generated.
	 * @param outputFolder
	 *            the output folder of the generated files.
	 * @throws IOException
	 *             if the Java wrapper file can't be generated.
	 */
	public void generate(List<String> imports, TestClass testClass, File outputFolder) throws IOException {
		// Generate the wrapper that runs the entier test class unless the test class doesn't have any test methods.
		if (!testClass.getTestMethods().isEmpty()) {
			// Classes with only BeforeClass or AfterClass methods get no class wrapper and produce
			// no per-method files.
			generateFullTestClassWrappers(imports, testClass, outputFolder);
		}

		// Set the attributes shared by the wrappers of every test method of the test class.
		templateForMethod.remove(IMPORTS_ATTRIBUTE);
		templateForMethod.add(IMPORTS_ATTRIBUTE, imports);
		templateForMethod.remove(TESTCLASS_ATTRIBUTE);
		templateForMethod.add(TESTCLASS_ATTRIBUTE, testClass);

		// Generate a wrapper for all test method of this test class.
		for (TestMethod testMethod : testClass.getTestMethods()) {
			// Every method wrapper shares imports and class set above; only the test method
			// changes on each call.
			generatePerMethodTestClassWrappers(testClass, outputFolder, testMethod);
		}
	}

	/**
	 * Generates one wrapper for each test methods of a test class.
	 *
	 * @param testClass
	 *            the test class to wrap.
	 * @param outputFolder
	 *            the ouput folder of the test class.
	 * @param testMethod
	 *            the test method to wrap.
	 * @throws FileNotFoundException
	 *             if the file can't be written.
	 */
	private void generatePerMethodTestClassWrappers(TestClass testClass, File outputFolder, TestMethod testMethod) throws FileNotFoundException {
		// Generate a wrapper for the current test method.
		// Get the path of the file.
		String pathName = testClass.getPackageName().replace('.', File.separatorChar).concat(File.separator);
		// e.g. com.x.FooTest method bar gives com/x/_SingleTest_FooTest_bar.java; overloaded
		// same-name methods overwrite one file.
		String filePath = pathName.concat(TESTMETHOD_WRAPPER_PREFIX).concat(testClass.getClassName())
				.concat("_").concat(testMethod.getName()).concat(TESTCLASS_WRAPPER_EXTENSION); //$NON-NLS-1$
		File file = new File(outputFolder.getAbsolutePath() + File.separator + filePath); //$NON-NLS-1$
		// The per-package directory is created before the writer opens the file.
		file.getParentFile().mkdirs();

		// Print the wrapper in the file.
		try (PrintWriter writer = new PrintWriter(file)) {
			// Add and replace the current test method in the ST template.
			this.templateForMethod.remove(TESTMETHOD_ATTRIBUTE);
			this.templateForMethod.add(TESTMETHOD_ATTRIBUTE, testMethod);

			// Generate the wrapper.
			String wrapper = this.templateForMethod.render();

			// Print the wrapper in the file.
			writer.print(wrapper);
		}
	}

	/**
	 * Generates a wrapper for a test class.
	 *
	 * @param imports
	 *            the dependencies of the test class.
	 * @param testClass
	 *            the test class to wrap.
	 * @param outputFolder
	 *            the output folder of the test class.
	 * @throws FileNotFoundException
	 *             if the file can't be written.
	 */
	private void generateFullTestClassWrappers(List<String> imports, TestClass testClass, File outputFolder)
			throws FileNotFoundException {
		// Get the path of the file.
		String pathName = testClass.getPackageName().replace('.', File.separatorChar).concat(File.separator);
		// e.g. com.x.FooTest gives com/x/_AllTests_FooTest.java under the output folder.
		String filePath = pathName.concat(TESTCLASS_WRAPPER_PREFIX).concat(testClass.getClassName())
				.concat(TESTCLASS_WRAPPER_EXTENSION);
		File file = new File(outputFolder.getAbsolutePath() + File.separator + filePath); //$NON-NLS-1$
		file.getParentFile().mkdirs();

		// Print the wrapper in the file.
		try (PrintWriter writer = new PrintWriter(file)) {
			// Add dependencies to the ST template.
			this.templateForClass.remove(IMPORTS_ATTRIBUTE);
			this.templateForClass.add(IMPORTS_ATTRIBUTE, imports);

			this.templateForClass.remove(TESTCLASS_ATTRIBUTE);
			this.templateForClass.add(TESTCLASS_ATTRIBUTE, testClass);

			// Generate the wrapper and print it in the file.
			String wrapper = this.templateForClass.render();
			writer.print(wrapper);
		}
	}
}
