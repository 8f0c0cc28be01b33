/*
 * Checks the JUnit add-on processor end to end. Class setup copies the sample project into a
 * shared temporary folder and runs the processor, which writes wrappers into its "out" folder. It
 * then compiles the sample sources and those wrappers together, and tests load the wrappers and
 * compare what they print. Other tests write small sources into a per-test folder and read the
 * generated files. run() needs generateAndCompileSample to have filled classes first.
 */
package ej.tool.addon.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ej.tool.addon.AddonProcessor.ExecutionKind;
import ej.tool.addon.FolderKind;
import ej.tool.addon.JavaProject;
import ej.tool.addon.Marker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the processor on the sample project of src/test/resources/sample, as the host does, then compiles and runs
 * the generated wrappers.
 */
public class JUnitAddonProcessorTest {

	/**
	 * Shared by all tests of the class: it holds the copied sample project and its compiled
	 * classes, and is deleted after the last test.
	 */
	@ClassRule
	public static final TemporaryFolder SAMPLE = new TemporaryFolder();

	/**
	 * A fresh folder for each test that builds its own project, so the shared sample stays
	 * untouched.
	 */
	@Rule
	public final TemporaryFolder temp = new TemporaryFolder();

	private static File output;
	/**
	 * Set by generateAndCompileSample and read by run as the class path of the loader.
	 */
	private static File classes;

	@BeforeClass
	public static void generateAndCompileSample() throws Exception {
		File project = copySample(SAMPLE.getRoot());
		// An empty marker list means every sample file was processed without error.
		assertEquals(Collections.emptyList(), execute(project));

		List<String> arguments = new ArrayList<>();
		classes = SAMPLE.newFolder("classes");
		// Compiling against the test's own class path lets the org.junit imports of the sample
		// sources resolve.
		Collections.addAll(arguments, "-d", classes.getPath(), "-cp", System.getProperty("java.class.path"));
		// The recursive listing covers the sample sources and the generated files under
		// project/out, so both compile in one pass.
		for (File source : FileUtils.listFiles(project, new String[] { "java" }, true)) {
			arguments.add(source.getPath());
		}
		// The compiler returns 0 on success; null streams fall back to the standard ones.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(new String[0])));
	}

	@Test
	public void deltaFilterAcceptsJavaFilesUnderTheTestFolder() {
		File projectFolder = this.temp.getRoot();
		File testFolder = new File(projectFolder, "src/test/java");
		FilenameFilter filter = new JUnitAddonProcessor().getDeltaFilter(project(projectFolder));

		// Accepted from subfolder "a", so files nested below a test folder count.
		assertTrue(filter.accept(new File(testFolder, "a"), "FooTest.java"));
		assertFalse(filter.accept(testFolder, "notes.txt"));
		assertFalse(filter.accept(new File(projectFolder, "src/main/java"), "Foo.java"));

		File otherTestFolder = new File(projectFolder, "src/it/java");
		// With two TestJava folders, files in either one are accepted.
		filter = new JUnitAddonProcessor().getDeltaFilter(
				new JavaProject(projectFolder, Collections.singletonMap(FolderKind.TestJava, Arrays.asList(testFolder, otherTestFolder))));
		assertTrue(filter.accept(testFolder, "FooTest.java"));
		assertTrue(filter.accept(otherTestFolder, "BarTest.java"));
	}

	@Test
	public void wrappersRunTheTests() throws Exception {
		// Class fixtures run once around all tests, and @Before and @After run around each one.
		// The ignored test is absent. A failed assertion reports its message, and a missing
		// expected exception is reported with the exception's simple name.
		assertEquals("before class\n" //
				+ "before\nafter\nPASSED: a.b.FooTest.passes\n" //
				+ "before\nafter\nFAILED: a.b.FooTest.fails: java.lang.AssertionError: expected:<3> but was:<2>\n" //
				+ "before\nafter\nPASSED: a.b.FooTest.throwsExpected\n" //
				+ "before\nafter\nFAILED: a.b.FooTest.throwsNothing: java.lang.AssertionError: Expected exception: IllegalStateException\n" //
				+ "after class\n", run("a.b._AllTests_FooTest"));
		// A single-test wrapper is named after the class and method and still runs the class
		// fixtures.
		assertEquals("before class\nbefore\nafter\nPASSED: a.b.FooTest.throwsExpected\nafter class\n",
				run("a.b._SingleTest_FooTest_throwsExpected"));

		// Written in the common package of a.b and a.c.
		String all = run("a._AllTestClasses");
		// Only containment is checked, so the assertion does not depend on the order in which the
		// test classes run.
		assertTrue(all, all.contains("PASSED: a.b.FooTest.passes\n"));
		assertTrue(all, all.contains("PASSED: a.c.SubTest.subTest\n"));
	}

	@Test
	public void subclassRunsItsParentTestsAndFixtures() throws Exception {
		// The parent's @Before runs first, and the subclass's @After runs before the parent's. The
		// subclass's own test comes before the inherited one, and each gets all fixtures.
		assertEquals("parent before\nsub after\nparent after\nPASSED: a.c.SubTest.subTest\n" //
				+ "parent before\nsub after\nparent after\nPASSED: a.c.SubTest.parentTest\n", run("a.c._AllTests_SubTest"));
	}

	@Test
	public void unparseableFileGivesOneErrorMarker() throws Exception {
		// A private copy, so the broken file does not reach the shared sample.
		File project = copySample(this.temp.getRoot());
		File broken = new File(project, "src/test/java/a/Broken.java");
		// The class body is never closed, so parsing this file fails.
		FileUtils.write(broken, "package a; public class Broken {", StandardCharsets.UTF_8);

		List<Marker> markers = execute(project);

		// Only the broken file gives a marker, and the wrappers for the other files are still
		// written.
		assertEquals(1, markers.size());
		assertEquals(Marker.MarkerLevel.Error, markers.get(0).getLevel());
		assertEquals(broken, markers.get(0).getFile());
		assertTrue(new File(project, "out/a/b/_AllTests_FooTest.java").exists());
	}

	@Test
	public void defaultPackageSubclassInheritsItsParentTests() throws Exception {
		File testFolder = this.temp.newFolder("src", "test", "java");
		// These sources are only parsed, never compiled, so the unimported @Test is enough.
		FileUtils.write(new File(testFolder, "Base.java"), "public class Base { @Test public void baseTest() {} }", StandardCharsets.UTF_8);
		FileUtils.write(new File(testFolder, "Sub.java"), "public class Sub extends Base { @Test public void subTest() {} }", StandardCharsets.UTF_8);

		execute(this.temp.getRoot());

		String sub = FileUtils.readFileToString(new File(this.temp.getRoot(), "out/_AllTests_Sub.java"), StandardCharsets.UTF_8);
		// In the default package the wrapper has no package line and calls the inherited test on
		// its instance.
		assertTrue(sub, sub.startsWith("public class _AllTests_Sub {") && sub.contains("test.baseTest();"));
		String all = FileUtils.readFileToString(new File(this.temp.getRoot(), "out/_AllTestClasses.java"), StandardCharsets.UTF_8);
		assertTrue(all, all.startsWith("public class _AllTestClasses {") && all.contains("_AllTests_Sub.main(args);"));
	}

	@Test
	public void parentIsFoundByItsOwnImport() throws Exception {
		File testFolder = this.temp.newFolder("src", "test", "java");
		FileUtils.write(new File(testFolder, "a/Base.java"), "package a; public class Base { @Test public void baseTest() {} }", StandardCharsets.UTF_8);
		// The parent is expected to be found through a.Base, even though c.BaseHelper comes first
		// and its simple name starts with Base.
		FileUtils.write(new File(testFolder, "b/Sub.java"),
				"package b; import c.BaseHelper; import a.Base; public class Sub extends Base { @Test public void subTest() {} }", StandardCharsets.UTF_8);

		execute(this.temp.getRoot());

		String sub = FileUtils.readFileToString(new File(this.temp.getRoot(), "out/b/_AllTests_Sub.java"), StandardCharsets.UTF_8);
		assertTrue(sub, sub.contains("test.baseTest();"));
	}

	private static JavaProject project(File projectFolder) {
		return new JavaProject(projectFolder, Collections.singletonMap(FolderKind.TestJava, Collections.singletonList(new File(projectFolder, "src/test/java"))));
	}

	private static File copySample(File folder) throws Exception {
		// The sample is read from the test class path as a folder on the file system.
		FileUtils.copyDirectory(new File(JUnitAddonProcessorTest.class.getResource("/sample").toURI()), folder);
		return folder;
	}

	private static List<Marker> execute(File projectFolder) {
		// A full run with no deltas, writing into project/out; its markers are returned.
		return new JUnitAddonProcessor().execute(ExecutionKind.Full, project(projectFolder), Collections.emptyList(), new File(projectFolder, "out"));
	}

	private static String run(String className) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Output is captured as UTF-8 with autoflush, so nothing is left buffered when the wrapper
		// returns.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		// The test's class loader is the parent, so JUnit and the other dependencies of the
		// compiled classes resolve.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() }, JUnitAddonProcessorTest.class.getClassLoader())) {
			// The cast passes the empty array as the single main argument instead of spreading it
			// as varargs.
			loader.loadClass(className).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} finally {
			// Restored even when invoke throws, so later tests print normally.
			System.setOut(out);
		}
		// Line separators become "\n" so the expected strings hold on every platform.
		return new String(buffer.toByteArray(), StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n");
	}
}
