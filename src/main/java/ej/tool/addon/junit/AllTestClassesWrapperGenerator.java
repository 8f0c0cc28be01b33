package ej.tool.addon.junit;

import ej.tool.addon.junit.model.TestClass;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STGroup;
import org.stringtemplate.v4.STGroupFile;

/**
 * All test classes wrapper generator.
 */
public class AllTestClassesWrapperGenerator {

	private static final String PACKAGE_NAME_ATTRIBUTE = "packageName";
	private static final String TESTCLASSES_ATTRIBUTE = "testClasses";
	private static final String ALLTESTCLASSES_WRAPPER_NAME = "_AllTestClasses";
	private static final String ALLTESTCLASSES_WRAPPER_EXTENSION = ".java";

	private final STGroup group;
	private final ST template;

	/**
	 * Constructs a new instance of {@link AllTestClassesWrapperGenerator}.
	 */
	AllTestClassesWrapperGenerator() {
		this.group = new STGroupFile("templates/allTestClassesWrapper.stg");
		this.template = this.group.getInstanceOf("AllTestClassesWrapper");
	}

	/**
	 * Generates the "All test classes" wrapper Java file.
	 *
	 * @param testClasses
	 *            the test classes to be added in the wrapper classes.
	 * @param outputFolder
	 *            the output folder of the generated files.
	 * @throws IOException
	 *             if the Java wrapper file can't be generated.
	 */
	public void generate(Collection<TestClass> testClasses, File outputFolder) throws IOException {
		List<String> currentPackageParts = null;
		List<String> testClassesName = new ArrayList<>();

		// Get the common package name and the test classes to wrap in package name parts.
		for (TestClass testClass : testClasses) {
			// Only classes with test methods and a JUnit annotation count, both toward the common
			// package and toward the wrapped list.
			if (!testClass.getTestMethods().isEmpty() && !testClass.isEmptyClass()) {
				String packageName = testClass.getPackageName();
				String[] packageParts = packageName.split("\\.");

				if (currentPackageParts != null) {
					// Package can be empty after comparison.
					if (packageParts.length < currentPackageParts.size()) {
						// Truncate first so the index loop below never reads past packageParts;
						// e.g. common [a,b,c] against package a.b gives [a,b].
						currentPackageParts = currentPackageParts.subList(0, packageParts.length);
					}

					for (int i = 0; i < currentPackageParts.size(); i++) {
						if (!currentPackageParts.get(i).equals(packageParts[i])) {
							// Keep the shared prefix only; e.g. [a,b,c] against a.x.c gives [a],
							// and [a] against b gives an empty list.
							currentPackageParts = currentPackageParts.subList(0, i);
							break;
						}
					}
				} else {
					// First test class: start from its package parts.
					currentPackageParts = Arrays.asList(packageParts);
				}

				// Process the full class name of the wrapper.
				testClassesName.add(getFullTestClassName(testClass));
			}
		}

		// Still null only when no class qualified, so the wrapper lands at the output root with an
		// empty list.
		if (currentPackageParts == null) {
			// No test classes were found; wrap none of them.
			currentPackageParts = new ArrayList<>();
		}

		// Get the package name of the entier file.
		String packageName = computePackageName(currentPackageParts);

		// Get the path of the file.
		String pathName = packageName.replace('.', File.separatorChar).concat(File.separator);
		// With an empty package pathName is just the separator, which is why the joined path may
		// contain a doubled separator.
		String filePath = pathName.concat(ALLTESTCLASSES_WRAPPER_NAME).concat(ALLTESTCLASSES_WRAPPER_EXTENSION);
		File file = new File(outputFolder.getAbsolutePath() + File.separator + filePath); //$NON-NLS-1$
		file.getParentFile().mkdirs();

		// Print the wrapper in the file.
		try (PrintWriter writer = new PrintWriter(file)) {
			// Set attributes for the ST template
			if (!packageName.isEmpty()) {
				// The package attribute is left unset for the default package so the template can
				// omit the package statement.
				this.template.add(PACKAGE_NAME_ATTRIBUTE, packageName);
			}
			// The template is a single instance, so calling generate twice on the same generator
			// would add the attributes again.
			this.template.add(TESTCLASSES_ATTRIBUTE, testClassesName);

			// Generate the wrapper.
			String wrapper = this.template.render();

			// Print the wrapper in the file.
			writer.print(wrapper);
		}
	}

	/**
	 * Returns the full name of a wrapped test class.
	 *
	 * @param testClass
	 *            the test class to get the full name.
	 * @return the full test class name.
	 */
	private String getFullTestClassName(TestClass testClass) {
		// Must match the class wrapper name built in TestWrapperGenerator, e.g. com.x.FooTest
		// becomes com.x._AllTests_FooTest.
		String className = TestWrapperGenerator.TESTCLASS_WRAPPER_PREFIX + testClass.getClassName();
		if ("".equals(testClass.getPackageName())) { //$NON-NLS-1$
			return className;
		}

		return testClass.getPackageName() + '.' + className;
	}

	/**
	 * Returns the computed package name of a wrapped test class.
	 *
	 * @param currentPackageParts
	 *            the parts of the test classes package names.
	 * @return the computed package name.
	 */
	private String computePackageName(List<String> currentPackageParts) {
		StringBuilder builder = new StringBuilder();
		for (String part : currentPackageParts) {
			builder.append(part).append('.');
		}

		// Drops the trailing dot; e.g. [a,b] gives "a.b", and an empty list gives "".
		if (builder.length() != 0) {
			builder.deleteCharAt(builder.length() - 1);
		}

		return builder.toString();
	}
}
