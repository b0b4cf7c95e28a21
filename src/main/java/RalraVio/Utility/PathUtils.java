/*
 * Compares and merges the graph folders of two project directories. Paths are normalized to '/'
 * separators with a trailing '/'. collectFiles gathers every file under a folder recursively, and
 * commonFiles strips each root so both sides compare as relative paths. copyWithPathReplaced
 * copies each file under its second folder to the same relative place under its first, overwriting
 * and never deleting. GraphDirPanel lets a user pick the two folders and run compare or merge.
 */
package RalraVio.Utility;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class PathUtils {
	public Vector listCommonGraphFiles(String a,String b){
/*列出a，b两个工程图形目录下的公共文件*/
		Vector vector = new Vector();
		// Each call compares one subfolder pair under graph/ and appends the matches; names are
		// relative to that subfolder, so the same name in two subfolders is listed twice.
		vector.addAll(commonFiles(withTrailingSlash(a)+"graph/图元库目录",withTrailingSlash(b)+"graph/图元库目录"));
		vector.addAll(commonFiles(withTrailingSlash(a)+"graph/library",withTrailingSlash(b)+"graph/library"));
		// With RtdbEncoding "UTF-8" this compares graph/drws, the same pair as the next call, so
		// those names are added twice.
		vector.addAll(commonFiles(withTrailingSlash(a)+(JRDBSet.RtdbEncoding.equals("UTF-8")?"graph/drws":"graph/图形资源"),withTrailingSlash(b)+(JRDBSet.RtdbEncoding.equals("UTF-8")?"graph/drws":"graph/图形资源")));
		vector.addAll(commonFiles(withTrailingSlash(a)+"graph/drws",withTrailingSlash(b)+"graph/drws"));
		return vector;}

	/**
	 * Files flow from b into a, because copyWithPathReplaced takes its source files from its
	 * second argument.
	 */
	public void syncGraphDirs(String a,String b){
/*同步a，b但不删除文件*/
		copyWithPathReplaced(withTrailingSlash(a)+"graph/图元库目录",withTrailingSlash(b)+"graph/图元库目录");
		copyWithPathReplaced(withTrailingSlash(a)+"graph/library",withTrailingSlash(b)+"graph/library");
		copyWithPathReplaced(withTrailingSlash(a)+"graph/图形资源",withTrailingSlash(b)+"graph/图形资源");
		copyWithPathReplaced(withTrailingSlash(a)+"graph/drws",		withTrailingSlash(b)+"graph/drws");
	}

	public static Vector commonFiles(String a,String b){
/*检查目录下的a/b公共文件*/
		Vector result=new Vector();
		Vector vectora = new Vector();
		Vector vectorb = new Vector();

		collectFiles(a,vectora);
		collectFiles(b,vectorb);

		// Strips the root: when a is "C:/p/graph/drws", the file C:\p\graph\drws\x.drw, normalized
		// to "C:/p/graph/drws/x.drw", becomes "x.drw".
		replaceInAll(vectora,withTrailingSlash(a),"");
		replaceInAll(vectorb,withTrailingSlash(b),"");

		// Keeps, in a's order, each relative path of a that also occurs in b; the break stops at
		// the first match, and the comparison is exact and case-sensitive.
		for (String z:(Vector<String>)vectora){
			for (String y:(Vector<String>)vectorb){
				if (z.equals(y)){
					result.add(z);
					break;
				}}}
		return result;}

	private static void replaceInAll(Vector vector, String string, String string1){
		for(int i=0;i<vector.size();i++){
			vector.set(i,((String)vector.get(i)).replace(string,string1));
		}	}
	public static void copyWithPathReplaced(String a,String b){
/*生成新的B到a下，不删除*/
		String string=withTrailingSlash(a);
		String string1=withTrailingSlash(b);
		Vector vector=new Vector();
		// Collects from the source folder b; each file goes to its path with b's root text
		// replaced by a's.
		collectFiles(string1,vector);
		for(String subString:(Vector<String>)vector){
			// Parent folders are not created; if one is missing under a, FileOutputStream throws
			// FileNotFoundException, copyFile ignores it and that file is skipped.
			copyFile(subString,normalizePath(subString).replace(string1,string));
				}  }

	public static String normalizePath(String s) {
		//路径标准化		/ 为路径分割符					\\为转义符
		if(s==null ||s=="") return null;
		String target = null;
		// Splits on backslashes and rejoins with '/'; empty tokens are dropped, so a doubled or
		// leading backslash vanishes: C:\\p\x gives C:/p/x and \p gives p.
		StringTokenizer token= new StringTokenizer(s,"\\");
		if (token.countTokens()>0) {
			for(int i=0;token.hasMoreTokens();i++) {
				String subString = token.nextToken();
				if (i==0){
					target = subString;}
				else{
					target+="/"+subString;}}  }
		else{
			// Reached only when the string is nothing but backslashes; it is returned unchanged.
			target = s;}
		return target; }

	public static void copyFile(String src,String target){
//文件拷贝
		File file=new File(src);
		File file1=new File(target);
		try{
			FileInputStream fi=new FileInputStream(file);
			FileOutputStream fo=new FileOutputStream(file1);
			// Copies in 1024-byte chunks, writing only the count read on each pass; an existing
			// target is overwritten. Open, read and write failures are caught and ignored, so
			// callers get no sign of a failed copy.
			byte[] buff=new byte[1024];
			for(int i;(i= fi.read(buff))!=-1;) {
				fo.write(buff, 0, i);}
			fi.close();
			fo.close();
	 }
		catch (FileNotFoundException filenotfoundexception) {
			;		}
			catch (IOException ioexception){
			;	}			}

	public static String withTrailingSlash(String s){
		// 标准化路径并确保以 / 结尾
		String target = normalizePath(s);
		// A null path arrives here as null from normalizePath, and endsWith then throws
		// NullPointerException.
		if (!target.endsWith("/")) {
			target = target+"/";}
			return target; }
	
	private static void collectFiles(String path,Vector vector){
		//对文件进行筛选，vector存储文件信息 支持多级目录
		File file = new File(path);		//创建file
		// A missing path or a plain file adds nothing; subfolders are walked depth first, and only
		// regular files are added, each normalized.
		if (file.exists() && file.isDirectory()){ //file为有效文件夹
			File[] allFile = file.listFiles();
			for (File file2:allFile) { //循环遍历文件夹
				if(file2.isDirectory()) {
					collectFiles(file2.getPath(),vector);}
				//如果是文件夹，path以文件夹地址代入，实现对多级目录的支持
				else if (file2.isFile()){
					vector.add(normalizePath(file2.getPath()));
				}}}}
/************************Demo
 * @param args*******************************demo************************************************/
	public static void showDemo(String[] args){
		JDialog demo=new JDialog();
		GraphDirPanel graphdirpanel =new GraphDirPanel();
		demo.getContentPane().setLayout(new BorderLayout());
		demo.getContentPane().add(graphdirpanel,BorderLayout.CENTER);
		demo.setVisible(true);
		demo.pack();	}

/*****************************************demo******************************************************/
	private static class GraphDirPanel extends JPanel implements ActionListener {
		private JButton adir,bdir,overlap,merge;
		private JTextField tfa,tfb;
		private JList list;
		/**
		 * The JList is built on this same vector; compare refills it and passes it to setListData.
		 */
		private Vector vector=new Vector();

		public GraphDirPanel(){
			this.setLayout(new BorderLayout());
			JPanel panel=new JPanel();
			JPanel jpanela=new JPanel();								//输入框a
			JPanel jpanelb=new JPanel();								//输入框b
			JPanel jpanel=new JPanel();									//比较合并操作
			panel.setLayout(new GridLayout(3,0,0,5));	// jpanela,jpanelb,jpanel							三行，间隔5
			panel.add(jpanela);
			panel.add(jpanelb);
			panel.add(jpanel);
			jpanela.setLayout(new BorderLayout());				//A面板
			jpanelb.setLayout(new BorderLayout());
			this.add(panel,BorderLayout.NORTH);
			list =new JList(vector);
			this.add(new JScrollPane(list),BorderLayout.CENTER);	//列表区域需要时可以滚动
			JLabel jlabela=new JLabel(RM.gs("请选择当前路径: "));
			jpanela.add(jlabela,BorderLayout.WEST);
			tfa=new JTextField();
			tfa.setPreferredSize(new Dimension(200,20));
			jpanela.add(tfa,BorderLayout.CENTER);
			adir=new JButton(RM.gs("选择"));
			adir.setPreferredSize(new Dimension(70,20));
			jpanela.add(adir,BorderLayout.EAST);
			//B面板
			JLabel jlabelb=new JLabel(RM.gs("请选择引入路径: "));
			jpanelb.add(jlabelb,BorderLayout.WEST);
			tfb=new JTextField();
			tfb.setPreferredSize(new Dimension(200,20));
			jpanelb.add(tfb,BorderLayout.CENTER);
			bdir=new JButton(RM.gs("选择"));
			bdir.setPreferredSize(new Dimension(70,20));
			jpanelb.add(bdir,BorderLayout.EAST);
			//比较合并面板
			overlap=new JButton(RM.gs("比较"));
			merge=new JButton(RM.gs("合并"));
			jpanel.add(overlap);
			jpanel.add(merge);
			adir.addActionListener(this);
			bdir.addActionListener(this);
			overlap.addActionListener(this);
			merge.addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent actionevent) {
			if(actionevent.getSource().equals(adir)){
				File file=null;
				JFileChooser jFileChooser=new JFileChooser();
				jFileChooser.setDialogType(JFileChooser.OPEN_DIALOG);					//打开选择框
				jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				//选择对话框支持文件类型     DIRECTORIES_ONLY	仅仅支持文件夹		FILES_ONLY
				jFileChooser.setMultiSelectionEnabled(false);							//不支持多选项选择
				// Blocks until the chooser closes; only an approved, non-null folder changes the
				// text field.
				int option=jFileChooser.showDialog(this, null);
				if (option==JFileChooser.APPROVE_OPTION){
					file=jFileChooser.getSelectedFile();
					if (file==null) return ;
					tfa.setText(file.getPath());	}
				}		else if (actionevent.getSource().equals(bdir)){
				File file=null;
					JFileChooser jFileChooser=new JFileChooser();
					jFileChooser.setDialogType(JFileChooser.OPEN_DIALOG);				//打开选择框
					jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);	//选择的路径，仅限于文件夹
					jFileChooser.setMultiSelectionEnabled(false);				//不支持多选项选择
					int option=jFileChooser.showDialog(this, null);
					if (option==JFileChooser.APPROVE_OPTION){
						file=jFileChooser.getSelectedFile();
						if (file==null) return ;
						tfb.setText(file.getPath());	}
			}
			else if (actionevent.getSource().equals(overlap))
		  {
			String string = tfa.getText();			//给list赋新值
			String string1 = tfb.getText();
			// Both fields must be filled; the list then shows relative paths present under both
			// folders.
			if (string.length()==0||string1.length()==0) return ;
			vector.clear();
			vector.addAll(commonFiles(string,string1));
			list.setListData(vector);
			list.revalidate();
			list.repaint();
		   }//合并
			else if (actionevent.getSource().equals(merge)) 				//合并功能
			{
			String string=tfa.getText();
			String string1=tfb.getText();
				if (string.length()==0||string1.length()==0) return ;
				// Copies from the import folder (tfb) into the current folder (tfa), overwriting
				// same-named files; the list is not refreshed.
				copyWithPathReplaced(string,string1);					//调用合并函数
			}
		  }
	}

/******************************************************************************/

}
