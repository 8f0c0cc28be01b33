/*
 * Records @BeforeClass methods of a test class by their full name; the processor picks this parser
 * by adding "Parser" to the annotation name, and the base parser finds the test class.
 */
package ej.tool.addon.junit;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.expr.AnnotationExpr;

import ej.tool.addon.Marker;
import ej.tool.addon.junit.model.TestClass;

import java.io.File;
import java.util.List;

/**
 * Find @BeforeClass annotated methods.
 */
public class BeforeClassParser extends JUnitAnnotationParser {

	@Override
	protected void process(CompilationUnit cu, MethodDeclaration method, AnnotationExpr annotation, List<Marker> markers, File outputFolder, TestClass testClass) {
		String fullClassName = testClass.getFullClassName();
		// Qualified name, e.g. class a.b.T with method setUp gives "a.b.T.setUp".
		String fullMethodName = fullClassName + '.' + method.getName();
		testClass.getBeforeClassMethodNames().add(fullMethodName);
	}
}
