package ej.tool.addon.junit.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Model about a test class
 */
public class TestClass {

	/**
	 * Name of the class
	 */
	private final String className;

	/**
	 * Name of the package
	 */
	private final String packageName;

	/**
	 * Full name of parent classes
	 */
	private final List<String> parentClasses;

	/**
	 * Imports of the class
	 */
	private final List<String> imports;

	/**
	 * Name of method called before the class tests.
	 */
	private final List<String> beforeClassMethodNames;

	/**
	 * Name of method called after the class tests.
	 */
	private final List<String> afterClassMethodNames;

	/**
	 * Name of method called before each test.
	 */
	private final List<String> beforeMethodNames;

	/**
	 * Name of method called after each test.
	 */
	private final List<String> afterMethodNames;

	/**
	 * List of test method present in the class
	 */
	private final List<TestMethod> testMethods;

	/**
	 * If the class has not got a test methods, it just has parent methods
	 */
	private boolean emptyClass;

	/**
	 * Whether parent information has already been merged into this class
	 */
	private boolean updated;

	/**
	 * Only className and packageName are hashed, matching equals, so two models of the same class
	 * collide whatever methods or parents they hold.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (className == null ? 0 : className.hashCode());
		result = prime * result + (packageName == null ? 0 : packageName.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TestClass other = (TestClass) obj;
		if (className == null) {
			if (other.className != null) {
				return false;
			}
		} else if (!className.equals(other.className)) {
			return false;
		}
		if (packageName == null) {
			if (other.packageName != null) {
				return false;
			}
		} else if (!packageName.equals(other.packageName)) {
			return false;
		}
		return true;
	}

	/**
	 * Default constructor for a TestClass
	 *
	 * @param packageName
	 *            name of the package
	 * @param className
	 *            name of the class
	 */
	public TestClass(final String packageName, final String className) {
		this.packageName = packageName;
		this.className = className;

		this.parentClasses = new ArrayList<>();
		this.imports = new ArrayList<>();
		this.beforeClassMethodNames = new ArrayList<>();
		this.afterClassMethodNames = new ArrayList<>();
		this.beforeMethodNames = new ArrayList<>();
		this.afterMethodNames = new ArrayList<>();

		this.testMethods = new ArrayList<>();

		// A class starts out marked as having no test method of its own until told otherwise.
		this.emptyClass = true;
		this.updated = false;
	}

	/**
	 * @return method(s) annotated with "@BeforeClass"
	 */
	public List<String> getBeforeClassMethodNames() {
		return this.beforeClassMethodNames;
	}

	/**
	 * @return method(s) annotated with "@AfterClass"
	 */
	public List<String> getAfterClassMethodNames() {
		return this.afterClassMethodNames;
	}

	/**
	 * @return method(s) annotated with "@Before"
	 */
	public List<String> getBeforeMethodNames() {
		return this.beforeMethodNames;
	}

	/**
	 * @return method(s) annotated with "@After"
	 */
	public List<String> getAfterMethodNames() {
		return this.afterMethodNames;
	}

	/**
	 * @return name of the class
	 */
	public String getClassName() {
		return this.className;
	}

	/**
	 * @return full name of the class
	 */
	public String getFullClassName() {
		// An empty package gives the bare class name, e.g. "MyTest" rather than ".MyTest"; a null
		// package gives "null.MyTest".
		if ("".equals(packageName)) {
			return className;
		} else {
			return this.packageName + '.' + this.className;
		}
	}

	/**
	 * @return name of the package
	 */
	public String getPackageName() {
		return this.packageName;
	}

	/**
	 * @return if a package name is found
	 */
	public boolean hasPackage() {
		// Whitespace-only package names count as no package, unlike getFullClassName, which only
		// treats the exact empty string that way.
		return this.packageName != null && !this.packageName.trim().isEmpty();
	}

	/**
	 * @return list of test method
	 */
	public List<TestMethod> getTestMethods() {
		return this.testMethods;
	}

	/**
	 * @return full name of parent class(es)
	 */
	public List<String> getParentClasses() {
		return this.parentClasses;
	}

	/**
	 * Add full name of parent class
	 *
	 * @param parentClassFullName
	 *            name of parent class
	 */
	public void addParentClass(final String parentClassFullName) {
		this.parentClasses.add(parentClassFullName);
	}

	/**
	 * Add imports of a java file
	 *
	 * @param imports
	 *            list of new imports
	 */
	public void addImports(final List<String> imports) {
		this.imports.addAll(imports);
	}

	/**
	 * Getter of imports
	 *
	 * @return imports
	 */
	public List<String> getImports() {
		return this.imports;
	}

	/**
	 * for each parent of this test class, update this with parent informations
	 *
	 * @param allTestClasses
	 *            {@link Collection} of all {@link TestClass} parsed in the
	 *            project
	 */
	public void updateTestAnnotatedMethods(final Collection<TestClass> allTestClasses) {
		// The updated flag makes each class merge its parents at most once, so a class reached
		// again through another subclass is not merged twice; it is set only after the parents
		// are merged, so a cycle in parent names would recurse without end.
		if (!this.updated) {
			if (!this.parentClasses.isEmpty()) {
				for (final TestClass testClass : allTestClasses) {
					for (final String parentClassFullName : this.parentClasses) {
						if (testClass.getFullClassName().equals(parentClassFullName)) {
							// The parent is brought up to date first so that what it passes on
							// already includes its own ancestors' methods.
							testClass.updateTestAnnotatedMethods(allTestClasses);
							updateBeforeClassMethodNames(testClass);
							updateBeforeMethodNames(testClass);

							updateAfterMethodNames(testClass);
							updateAfterClassMethodNames(testClass);

							updateTestMethod(testClass);
						}
					}
				}
			}
			this.updated = true;
		}
	}

	/**
	 * Update {@link TestClass#beforeClassMethodNames} with given class
	 *
	 * @param parentClass
	 *            class from which we got "@BeforeClass" annotated method
	 */
	private void updateBeforeClassMethodNames(final TestClass parentClass) {
		// Parent "@BeforeClass" methods are put ahead of this class's own, so set-up runs from the
		// top of the hierarchy down; a name already listed by the parent is kept once, in the
		// parent's position.
		final ArrayList<String> ownBeforeClassMethodNames = new ArrayList<>();
		ownBeforeClassMethodNames.addAll(this.beforeClassMethodNames);
		this.beforeClassMethodNames.clear();

		this.beforeClassMethodNames.addAll(parentClass.getBeforeClassMethodNames());
		for (final String method : ownBeforeClassMethodNames) {
			if (!this.beforeClassMethodNames.contains(method)) {
				this.beforeClassMethodNames.add(method);
			}
		}
	}

	/**
	 * Update {@link TestClass#afterClassMethodNames} with given class
	 *
	 * @param parentClass
	 *            class from which we got "@AfterClass" annotated method
	 */
	private void updateAfterClassMethodNames(final TestClass parentClass) {
		// Parent "@AfterClass" methods are appended after this class's own, so tear-down runs from
		// the subclass up; duplicates by name are skipped.
		for (final String method : parentClass.getAfterClassMethodNames()) {
			if (!this.afterClassMethodNames.contains(method)) {
				this.afterClassMethodNames.add(method);
			}
		}
	}

	/**
	 * Update {@link TestClass#beforeMethodNames} with given class
	 *
	 * @param parentClass
	 *            class from which we got "@Before" annotated method
	 */
	private void updateBeforeMethodNames(final TestClass parentClass) {
		// Same ordering as for "@BeforeClass": parent "@Before" methods first, then own ones not
		// already present.
		final ArrayList<String> ownBeforeMethodNames = new ArrayList<>();
		ownBeforeMethodNames.addAll(this.beforeMethodNames);
		this.beforeMethodNames.clear();

		this.beforeMethodNames.addAll(parentClass.getBeforeMethodNames());
		for (final String method : ownBeforeMethodNames) {
			if (!this.beforeMethodNames.contains(method)) {
				this.beforeMethodNames.add(method);
			}
		}
	}

	/**
	 * Update {@link TestClass#afterMethodNames} with given class
	 *
	 * @param parentClass
	 *            class from which we got "@After" annotated method
	 */
	private void updateAfterMethodNames(final TestClass parentClass) {
		// Parent "@After" methods go last and are added only when not already listed.
		for (final String method : parentClass.getAfterMethodNames()) {
			if (!this.afterMethodNames.contains(method)) {
				this.afterMethodNames.add(method);
			}
		}
	}

	/**
	 * Update {@link TestClass#testMethods} with given class
	 *
	 * @param parentClass
	 *            class from which we got "@Test" annotated method
	 */
	private void updateTestMethod(final TestClass parentClass) {
		// A parent test is inherited only when no own test has the same name, so a test redefined
		// in this class keeps this class's entry.
		for (final TestMethod method : parentClass.getTestMethods()) {
			boolean exists = false;
			for (final TestMethod ownMethod : this.testMethods) {
				if (ownMethod.getName().equals(method.getName())) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				// The parent's TestMethod object itself is added, so this class and its parent
				// share that instance.
				this.testMethods.add(method);
			}
		}
	}

	/**
	 * @param testClassParent
	 *            class to compare
	 * @return if this class got the given class in its parent
	 */
	public boolean hasParent(final TestClass testClassParent) {
		// The match is by exact full name against the recorded parent names, so a parent stored
		// without its package would not be found.
		return this.parentClasses.contains(testClassParent.getFullClassName());
	}

	/**
	 * @return true if the class has not got a test method (just parent class),
	 *         false otherwise
	 */
	public boolean isEmptyClass() {
		return this.emptyClass;
	}

	/**
	 * Set that this class don't have test method and is just a basic running
	 * parent class
	 *
	 * @param emptyClass
	 *            is the new status
	 */
	public void setEmptyClass(final boolean emptyClass) {
		this.emptyClass = emptyClass;
	}
}
