package ej.tool.addon.junit;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseException;
import com.github.javaparser.TokenMgrError;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.PackageDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.visitor.VoidVisitorAdapter;

import ej.tool.addon.AddonProcessor;
import ej.tool.addon.Delta;
import ej.tool.addon.FolderKind;
import ej.tool.addon.JavaProject;
import ej.tool.addon.Marker;
import ej.tool.addon.junit.model.TestClass;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * JUnit Addon Processor.
 */
public class JUnitAddonProcessor implements AddonProcessor {

	private static final String[] TEST_FILES_EXTENSIONS = new String[] { "java" };
	private static final String PROBLEM_PROCESSING_THIS_ANNOTATION = "Problem processing this annotation";
	private static final String PROCESSOR_ID = "junit";
	private static final String EMPTY_STRING = "";
	private static final String PACKAGE_SEPARATOR = ".";

	@Override
	public String getId() {
		return PROCESSOR_ID;
	}

	@Override
	public FolderKind getPreferredOutputFolderKind() {
		return FolderKind.TestJava;
	}

	@Override
	public FilenameFilter getDeltaFilter(JavaProject project) {
		return new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				if (!name.endsWith(".java")) {
					return false;
				}

				// The directory must lie under one of the test folders.
				for (File testFolder : project.getFolders(FolderKind.TestJava)) {
					if (dir.toPath().startsWith(testFolder.toPath())) {
						return true;
					}
				}

				return false;
			}
		};
	}

	@Override
	public List<Marker> execute(ExecutionKind kind, JavaProject project, List<Delta> deltas, File outputFolder) {
		long start = System.currentTimeMillis();
		List<Marker> markers = new LinkedList<>();

		try {
			// The output folder is wiped on every run, so generated files from removed tests never
			// remain.
			FileUtils.deleteDirectory(outputFolder);
			outputFolder.mkdirs();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		Collection<TestClass> allTestClasses = new ArrayList<>();

		// All test files are processed; the given deltas are not used.
		for (File testFolder : project.getFolders(FolderKind.TestJava)) {
			// Each file is wrapped as an Added delta so processFile gets the same resolved path
			// whatever the real change was.
			for (File testFile : FileUtils.listFiles(testFolder, TEST_FILES_EXTENSIONS, true)) {
				Delta delta = new Delta(project.getProjectFolder(), testFolder, testFile, Delta.DeltaKind.Added, FolderKind.TestJava);
				try {
					Collection<TestClass> testClasses = processFile(delta.getDelta(), outputFolder, markers);
					allTestClasses.addAll(testClasses);
				} catch (ParseException e) {
					// Parse failures become error markers with no line (-1) and the remaining
					// files still get processed.
					Marker marker = new Marker(e.getMessage(), delta.getDelta(), -1, e, Marker.MarkerLevel.Error);
					markers.add(marker);
				} catch (TokenMgrError e) {
					Marker marker = new Marker(e.getMessage(), delta.getDelta(), -1, e, Marker.MarkerLevel.Error);
					markers.add(marker);
				} catch (IOException e) {
					// I/O failures abort the whole run, unlike parse failures.
					throw new RuntimeException(e);
				}
			}
		}

		// Link parents and children classes from the discovered test classes.
		for (TestClass testClass : allTestClasses) {
			// Runs only after every file is parsed, so parents declared in any test folder can be
			// found among allTestClasses.
			if (!testClass.getParentClasses().isEmpty()) {
				testClass.updateTestAnnotatedMethods(allTestClasses);
			}
		}

		for (TestClass testClass : allTestClasses) {
			// Classes with no JUnit annotation get no per-class wrappers.
			if (testClass.isEmptyClass()) {
				continue;
			}

			List<String> imports = testClass.getImports();
			if (imports != null) {
				try {
					new TestWrapperGenerator().generate(imports, testClass, outputFolder);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}

		try {
			new AllTestClassesWrapperGenerator().generate(allTestClasses, outputFolder);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		System.out.println("JUnit Addon Processor execution time: " + (System.currentTimeMillis() - start)); //$NON-NLS-1$
		return markers;
	}

	/**
	 * Process a file looking for JUnit annotations.
	 *
	 * @param file
	 *            the file to analyze.
	 * @param outputFolder
	 *            the output folder.
	 * @param markers
	 *            the collected markers.
	 * @return the collected test classes.
	 * @throws ParseException
	 *             if this java file can't be parsed.
	 * @throws IOException
	 *             if the input file can't be read.
	 */
	public Collection<TestClass> processFile(File file, File outputFolder, List<Marker> markers) throws ParseException, IOException {
		// Annotation parsers are found by naming convention in this package: @Test maps to
		// TestParser, @BeforeClass to BeforeClassParser.
		String packagePrefix = this.getClass().getPackage().getName() + '.';
		CompilationUnit cu = JavaParser.parse(file);

		Map<String, TestClass> testClasses = new HashMap<>();

		// Analyze all the classes in a Java file and collect test classes while processing annotations.
		new VoidVisitorAdapter<Void>() {
			@Override
			public void visit(ClassOrInterfaceDeclaration classOrInterfaceDeclaration, Void ignored) {
				// Registers the class before its methods are visited, so annotation parsers always
				// find an entry in the map.
				createEmptyTestClass(cu, classOrInterfaceDeclaration, testClasses);
				super.visit(classOrInterfaceDeclaration, ignored);
			}

			@Override
			public void visit(MethodDeclaration method, Void ignored) {
				// Compute the associated parser class for the found annotations and process the annotations.
				for (AnnotationExpr annotation : method.getAnnotations()) {
					try {
						String annotationName = annotation.getName().getName();
						// The unchecked cast holds only for classes in this package following the
						// name convention; the class is loaded before the cast.
						Class<JUnitAnnotationParser> annotationParserClass = (Class<JUnitAnnotationParser>) Class.forName(packagePrefix + annotationName + "Parser");
						JUnitAnnotationParser parser = annotationParserClass.newInstance();
						// Each annotation gets a fresh parser instance, so parsers keep no state
						// between methods.
						parser.process(cu, method, annotation, markers, outputFolder, testClasses);
					} catch (ClassNotFoundException e) {
						// The annotation might not be JUnit related.
					} catch (InstantiationException | IllegalAccessException e) {
						// A parser that exists but can't be instantiated yields an error marker on
						// the method's first line.
						Marker marker = new Marker(PROBLEM_PROCESSING_THIS_ANNOTATION, file, method.getBeginLine(), Marker.MarkerLevel.Error);
						markers.add(marker);
					}
				}

			}
		}.visit(cu, null);

		// Return the collected JUnit test classes.
		return testClasses.values();
	}

	/**
	 * Creates an empty test class.
	 *
	 * @param cu
	 *            the compilation unit for which the test classes was created.
	 * @param classOrInterfaceDeclaration
	 *            the class or interface found on the compilation unit.
	 * @param testClasses
	 *            the list of test classes of the current compilation unit to which the created empty test class will be
	 *            added.
	 */
	private void createEmptyTestClass(CompilationUnit cu, ClassOrInterfaceDeclaration classOrInterfaceDeclaration, Map<String, TestClass> testClasses) {
		String className = classOrInterfaceDeclaration.getName();
		PackageDeclaration packageDeclaration = cu.getPackage();
		String fullName = className;
		String packageName = EMPTY_STRING;
		if (packageDeclaration != null) {
			packageName = packageDeclaration.getName().toStringWithoutComments();
			fullName = packageName + '.' + fullName;
		}

		// Check if it has already created the test classes if there is nested test classes.
		TestClass testClass = testClasses.get(fullName);
		// Nested classes already registered under the same full name keep their first entry,
		// imports and parents.
		if (testClass == null) {
			testClass = new TestClass(packageName, className);
			testClasses.put(fullName, testClass);

			List<ImportDeclaration> importStatements = cu.getImports();
			List<String> imports = new ArrayList<>();
			if (importStatements != null) {
				for (ImportDeclaration statement : importStatements) {
					// Imports are kept as source text without comments, ready to be copied into
					// the generated wrappers.
					imports.add(statement.toStringWithoutComments());
				}
			}
			testClass.addImports(imports);

			processParentClassName(testClass, cu, classOrInterfaceDeclaration, testClasses);
		}
	}

	/**
	 * Processes the parent class name of a test class.
	 *
	 * @param testClass
	 *            the test class of which we search the parent class.
	 * @param cu
	 *            the compilation unit in which the class is declared.
	 * @param classOrInterfaceDeclaration
	 *            the current class or interface declaration.
	 * @param testClasses
	 *            the list of existing test classes.
	 */
	private void processParentClassName(TestClass testClass, CompilationUnit cu, ClassOrInterfaceDeclaration classOrInterfaceDeclaration, Map<String, TestClass> testClasses) {
		List<ClassOrInterfaceType> extendedClasses = classOrInterfaceDeclaration.getExtends();
		if (extendedClasses == null) {
			// No extended class.
			return;
		}

		String parentPackageName = EMPTY_STRING;
		List<ImportDeclaration> imports = cu.getImports();
		for (ClassOrInterfaceType parentClass : extendedClasses) {
			String parentClassName = parentClass.getName();

			// Get the package name of the parent class.
			if (imports != null) {
				for (ImportDeclaration importDeclaration : imports) {
					// The import whose last name is the parent name.
					String importName = importDeclaration.getName().toString();
					if (importName.endsWith(PACKAGE_SEPARATOR + parentClassName)) {
						// Strips the dot and the parent name; e.g. import a.b.Base with parent Base
						// gives "a.b".
						parentPackageName = importName.substring(0, importName.length() - parentClassName.length() - 1);
						break;
					}
				}
			}

			// parentPackageName is not reset per loop iteration, so only the first parent can fall
			// back to the current package.
			if (parentPackageName.equals(EMPTY_STRING)) {
				// If no import names the parent class, it must be in the
				// same package.
				PackageDeclaration packageDeclaration = cu.getPackage();
				if (packageDeclaration != null) {
					parentPackageName = packageDeclaration.getName().toStringWithoutComments();
				}
			}

			// In the default package the parent's full name is its bare name, as
			// TestClass.getFullClassName gives it, e.g. "Base".
			testClass.addParentClass(parentPackageName.isEmpty() ? parentClassName : parentPackageName + PACKAGE_SEPARATOR + parentClassName);
		}
	}
}
