package ej.tool.addon.junit;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.expr.MemberValuePair;
import com.github.javaparser.ast.expr.NormalAnnotationExpr;
import com.github.javaparser.ast.expr.SingleMemberAnnotationExpr;

import ej.tool.addon.Marker;
import ej.tool.addon.junit.model.TestClass;
import ej.tool.addon.junit.model.TestMethod;

import java.io.File;
import java.util.List;

/**
 * Find @Test annotated methods in JUnit4.
 */
public class TestParser extends JUnitAnnotationParser {

	private static final String EMPTY_STRING = ""; //$NON-NLS-1$
	private static final String CLASS_EXTENSION = ".class$"; //$NON-NLS-1$

	@Override
	public void process(CompilationUnit cu, MethodDeclaration method, AnnotationExpr annotation, List<Marker> markers, File outputFolder, TestClass testClass) {
		String expected = null;

		// Check if the method is informed to be ignored.
		if (IgnoreAnnotationHelper.hasIgnoreAnnotation(method.getAnnotations())) {
			return;
		}

		if (annotation instanceof NormalAnnotationExpr) {
			// Do we have the @Test (expected=.class) annotation ?
			if (((NormalAnnotationExpr) annotation).getPairs() != null) {
				for (MemberValuePair pair : ((NormalAnnotationExpr) annotation).getPairs()) {
					if ("expected".equals(pair.getName())) { //$NON-NLS-1$
						// Only the expected member is read; e.g. expected=Foo.class becomes "Foo".
						// The $ anchors the removal at the end.
						expected = pair.getValue().toStringWithoutComments().replaceAll(CLASS_EXTENSION, EMPTY_STRING);
						break;
					}
				}
			}
		} else if (annotation instanceof SingleMemberAnnotationExpr) {
			// A single-member form keeps the value text unchanged, with no .class suffix removed.
			expected = ((SingleMemberAnnotationExpr) annotation).getMemberValue().toStringWithoutComments();
		}

		// Add the @Test method to the list of test methods of the current test class.
		testClass.getTestMethods().add(new TestMethod(method.getName(), expected));
	}
}
