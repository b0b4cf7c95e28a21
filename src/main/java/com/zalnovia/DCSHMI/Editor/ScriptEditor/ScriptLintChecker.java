/*
 * Runs the JSLint library through the JDK JavaScript engine on a test script file and prints the
 * lint report to standard output. The library file is evaluated only if it exists. The test file
 * is read into one string and bound as an engine variable for JSLINT to check. A script error
 * prints its message; an I/O error ends the run quietly.
 */
package com.zalnovia.DCSHMI.Editor.ScriptEditor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class ScriptLintChecker {

	public static void main(String[] args) {
		ScriptLintChecker checker = new ScriptLintChecker();
		checker.runLint();
	}

	public void runLint() {
		ScriptEngineManager factory = new ScriptEngineManager();
		ScriptEngine engine = factory.getEngineByName("JavaScript");

		try {
			String strJSlintPath = "D:/FDCS-Software/HMI/config/fulljslint-cn.js";
			String strTestPath = "D:/FDCS-Software/HMI/config/test.js";

			File jsLint = new File(strJSlintPath);
			FileInputStream fi = null;
			Reader reader = null;

			// evaluate JavaScript code from script file
			if (jsLint.exists()) {
				fi = new FileInputStream(strJSlintPath);
				reader = new InputStreamReader(fi);
				engine.eval(reader);
				reader.close();
				fi.close();
			}

			String strTestScript = "";
			FileReader freader = null;
			BufferedReader sreader = null;

			// read the test script file
			freader = new FileReader(strTestPath);
			sreader = new BufferedReader(freader);

			String line = sreader.readLine();
			while (line != null) {
				// Lines are joined with a trailing newline, so a file holding lines "a" and "b"
				// becomes "a\nb\n".
				strTestScript += line;
				line = sreader.readLine();
				strTestScript += "\n";
			}

			engine.put("System", this);

			engine.put("strTestScript", strTestScript);
			engine.eval("JSLINT(strTestScript);");

			Object obj = engine.eval("JSLINT.report();");
			System.out.println(obj);

		} catch (IOException e) {

		} catch (ScriptException e) {
			String msg = e.getMessage();
			System.out.println(msg);
		}
	}
}
