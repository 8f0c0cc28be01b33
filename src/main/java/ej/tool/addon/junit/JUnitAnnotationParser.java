package ej.tool.addon.junit;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.PackageDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.expr.AnnotationExpr;

import ej.tool.addon.Marker;
import ej.tool.addon.junit.model.TestClass;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * All JUnit method annotation parsers should extend this class.
 */
public abstract class JUnitAnnotationParser implements MethodAnnotationParser<Map<String, TestClass>> {

	private static final String EMPTY_STRING = "";

	@Override
	public void process(CompilationUnit cu, MethodDeclaration method, AnnotationExpr annotation, List<Marker> markers, File outputFolder, Map<String, TestClass> testClasses) {
		// Assumes the annotated method sits directly in a class or interface declaration; anything
		// else fails this cast.
		ClassOrInterfaceDeclaration classOrInterfaceDeclaration = (ClassOrInterfaceDeclaration) method.getParentNode();

		// Check if this test class is ignored.
		if (IgnoreAnnotationHelper.hasIgnoreAnnotation(classOrInterfaceDeclaration.getAnnotations())) {
			return;
		}

		String className = classOrInterfaceDeclaration.getName();
		PackageDeclaration packageDeclaration = cu.getPackage();
		String fullName = className;
		String packageName = EMPTY_STRING;
		if (packageDeclaration != null) {
			packageName = packageDeclaration.getName().toStringWithoutComments();
			fullName = packageName + '.' + fullName;
		}

		// The entry was created by the class visit before methods are visited, so it is expected
		// to exist here.
		TestClass testClass = testClasses.get(fullName);
		process(cu, method, annotation, markers, outputFolder, testClass);

		// One of the JUnit input annotations has been found in this test class, therefore it is not an empty class.
		testClass.setEmptyClass(false);
	}

	/**
	 * Processes 'method' with 'annotation'.
	 *
	 * @param cu
	 *            the compilation unit.
	 * @param method
	 *            the method.
	 * @param annotation
	 *            the method's annotation.
	 * @param markers
	 *            the collected markers.
	 * @param outputFolder
	 *            the output folder.
	 * @param testClass
	 *            the test class for which the annotation has been found.
	 */
	protected abstract void process(CompilationUnit cu, MethodDeclaration method, AnnotationExpr annotation, List<Marker> markers, File outputFolder, TestClass testClass);
}
