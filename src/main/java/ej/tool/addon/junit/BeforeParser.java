package ej.tool.addon.junit;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.expr.AnnotationExpr;

import ej.tool.addon.Marker;
import ej.tool.addon.junit.model.TestClass;

import java.io.File;
import java.util.List;

/**
 * Find @Before annotated methods.
 */
public class BeforeParser extends JUnitAnnotationParser {

	/**
	 * Only the method name is kept; the annotation, markers and output folder are not read here.
	 */
	@Override
	protected void process(CompilationUnit cu, MethodDeclaration method, AnnotationExpr annotation, List<Marker> markers, File outputFolder, TestClass testClass) {
		// Simple names: these are instance methods called on the test instance, appended in source
		// visiting order.
		testClass.getBeforeMethodNames().add(method.getName());
	}
}
