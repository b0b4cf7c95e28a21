/*
 * Wraps a single JSLint instance to check script text and keeps the messages of the most recent
 * failed check for getError. The linter is built once from the JSLint script bundled in
 * jslint4java. If that fails it stays null, and each check reports the initialization error.
 */
package com.zalnovia.functions;

import com.googlecode.jslint4java.Issue;
import com.googlecode.jslint4java.JSLint;
import com.googlecode.jslint4java.JSLintBuilder;
import com.googlecode.jslint4java.Option;
import com.zalnovia.toolkits.utils.RM;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.List;

public class CyberLint {
	//上一次错误
	private String lastError = "";
	//语法分析器
	private JSLint linter = null;
	//单例对象
	public static CyberLint cl = null;
	
	public static CyberLint getInstance(){
		if(cl==null){
			cl = new CyberLint();
		}
		return cl;
	}
	
	private CyberLint(){
		try {
			// PREDEF declares the listed names as known globals, so scripts that use them are not
			// flagged as undefined.
			linter = new JSLintBuilder().fromClasspathResource("com/googlecode/jslint4java/jslint.js");
			// the names the script engines bind (ScriptScreamer, GraphScriptScreamer)
			linter.addOption(Option.PREDEF, "System,Me,Container,Graph,env,Runtime,Tool,SDK");
		} catch (IOException e) {
		}
	}
	
	/**
	 * 从读取器解析字符串，获取解析结果
	 * 
	 * @param reader
	 * @return 解析结果
	 * @throws IOException
	 */
	private List lint(Reader reader) throws IOException {
		return linter.lint("-", reader).getIssues();
	}

	/**
	 * 从字符串解析JS，获取解析结果
	 * 
	 * @param source
	 * @return 解析结果
	 */
	private List lint(String source) {
		return linter.lint("-", source).getIssues();
	}
	
	/**
	 * 检查JS内容是否有错
	 * @param js 要检查的JS代码
	 * @return 是否正确，true为正确，false为错误
	 */
	public boolean isValidJS(String js){
		if(js==null||js.length()==0){
			lastError = RM.gs("脚本为空");
			return false;
		}
		// Cleared before each real check so messages never pile up across calls; an empty script
		// leaves only its own message.
		lastError = "";
		if(linter==null){
			lastError = RM.gs("脚本检查引擎初始化错误");
			return false;
		}
		List errorList = lint(js);
		if(errorList.size()==0) return true;
		
		// Each issue's text goes on its own line, so getError returns every problem from the last
		// failing call.
		for(Iterator it=errorList.iterator();it.hasNext();){
			Issue issue = (Issue)it.next();
			lastError += (issue.toString()+"\n");
		}
		return false;
	}
	/**
	 * 获取上一次错误
	 * @return 上一次错误信息
	 */
	public String getError(){
		return lastError;
	}
	
	public static void main(String[] argv){
		String js="System.set(\"v1\",\"v2\")\nvar v1=1\nvar v=1;\n";
		if(!CyberLint.getInstance().isValidJS(js)){
			System.out.println(CyberLint.getInstance().getError());
			return;
		}
	}
}
