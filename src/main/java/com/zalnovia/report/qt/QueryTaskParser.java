/*
 * The constructor reads the query XML into a four-level tree held in queryParser (QueryCatalog,
 * then SubCatalog, then Sampler, then QueryTask) and loads table definitions into defineParser.
 * getCatalog and getTask find nodes in that tree by their int codes. getSQL takes a found task,
 * looks up its table in defineParser and fills an SQLStruct with the select text, the ID and date
 * field names and the date field's type. All lookups use the two public fields the constructor
 * sets.
 */
package com.zalnovia.report.qt;

import com.zalnovia.toolkits.tabledefine.DBTable;
import com.zalnovia.toolkits.tabledefine.ParseDefine;
import com.zalnovia.toolkits.tabledefine.TableField;
import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Loads the query catalog tree from XML and builds the SQL for single query tasks.
 */
public class QueryTaskParser
{
	/**
	 * Empty when the file is missing; if parsing fails partway, catalogs finished before the
	 * failure stay in it.
	 */
	public QueryParser queryParser = null;
	/**
	 * Created after the try block, so it exists even when the query file cannot be read.
	 */
	public ParseDefine defineParser = null;
	/**
	 * Values for getSQL's taskType; any value other than SINGLE_QUERY adds the date column to the
	 * select list.
	 */
	public static final int SINGLE_QUERY = 0;
	public static final int MULTI_QUERY = 1;

	public QueryTaskParser(String queryTaskFile, String tableDefineFile)
	{
		try
		{
			queryParser = new QueryParser();
			File queryDoc = new File(queryTaskFile);
			if (queryDoc.exists())
			{
				SAXBuilder builder = new SAXBuilder();
				// With both SAX features off, the parser does not load external general or
				// parameter entities referenced by the file.
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document newDoc = builder.build(queryDoc);
				Element newRoot = newDoc.getRootElement();
				List catalogList = newRoot.getChildren("QueryCatalog");
				Iterator catalogItr = catalogList.iterator();
				Element element=null;
				Element element1=null;
				Element element2=null;
				Element element3=null;
				Element element4=null;
				while (catalogItr.hasNext())
				{
					element = (Element)catalogItr.next();
					QueryCatalog queryCatalog = new QueryCatalog();
					// Every level reads its code from a child element; a missing element or
					// non-numeric text throws, and the catch below stops the whole load.
					queryCatalog.setCatalogType(Integer.parseInt(element.getChild("catalogType").getTextTrim()));
					List subCatalogList = element.getChildren("SubCatalog");
					Iterator subCatalogItr = subCatalogList.iterator();

					while (subCatalogItr.hasNext())
					{
						element1 = (Element) subCatalogItr.next();
						SubCatalog subCatalog = new SubCatalog();
						subCatalog.setSampleType(Integer.parseInt(element1.getChild("sampleType").getTextTrim()));
						List samplerList = element1.getChildren("Sampler");
						Iterator samplerItr = samplerList.iterator();
						while (samplerItr.hasNext())
						{
							element2 = (Element) samplerItr.next();
							Sampler sampler = new Sampler();
							sampler.setStatisticType(Integer.parseInt(element2.getChild("statisticType").getTextTrim()));
							List taskList = element2.getChildren("QueryTask");
							Iterator taskItr = taskList.iterator();
							while (taskItr.hasNext())
							{
								element3 = (Element) taskItr.next();
								QueryTask task = new QueryTask();
								task.setTaskid(Integer.parseInt(element3.getChild("taskid").getTextTrim()));
								String taskname="";
								// Only one name element is read, taskname or taskname_en,
								// depending on RM.isChinese().
								if (RM.isChinese())
									taskname = element3.getChild("taskname").getTextTrim();
								else
									taskname = element3.getChild("taskname_en").getTextTrim();
								task.setTaskname(taskname);
								task.setTablename(element3.getChild("tablename").getTextTrim());
								task.setResultfield(element3.getChild("resultfield").getTextTrim());
								task.setFieldtype(Integer.parseInt(element3.getChild("fieldtype").getTextTrim()));
								task.setSampletype(Integer.parseInt(element3.getChild("sampletype").getTextTrim()));
								// Each node is attached to its parent only after its own children
								// are parsed, so a failure drops the unfinished branch.
								sampler.addQueryTask(task);
							}
							subCatalog.addSampler(sampler);
						}
						queryCatalog.addSubCatalog(subCatalog);
					}
					queryParser.addQueryCatalog(queryCatalog);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		defineParser = new ParseDefine(tableDefineFile);
	}

	/**
	 * Returns the first catalog in list order whose type matches; a later catalog with the same
	 * type is never reached, and null means no match.
	 */
	public QueryCatalog getCatalog(int catalogType)
	{
		QueryCatalog catalog = null;
		for (int i = 0; i < queryParser.getQueryCatalogCount(); i++)
		{
			catalog = queryParser.getQueryCatalog(i);
			if (catalog.getCatalogType() == catalogType)
				return catalog;
		}
		return null;
	}

	/**
	 * Example: resultfield "val", table date field "dt", taskType MULTI_QUERY gives "select val,dt
	 * from " followed by the table name ParseDefine derives from the table definition and
	 * sampleTime.
	 */
	public SQLStruct getSQL(QueryTask task, int taskType, Calendar sampleTime)
	{
		SQLStruct sqlStruct = new SQLStruct();
		// A null task returns the default struct: empty strings and DT_NULL.
		if (task == null)
			return sqlStruct;

		DBTable dbTable = defineParser.getTable(task.getTablename());
		String strSQL = "select " + task.getResultfield();
		if (taskType != SINGLE_QUERY)
			strSQL += "," + dbTable.getDtfield();
		strSQL += " from ";
		strSQL += defineParser.getTableName(dbTable, sampleTime);
		sqlStruct.select = strSQL;
		sqlStruct.id_field = dbTable.getIdfield();
		sqlStruct.dt_field = dbTable.getDtfield();
		TableField[] fields = dbTable.getTableField();
		// Finds the field definition named like dt_field, ignoring case; a type of "int" or "date"
		// in any case sets dt_type, any other type leaves DT_NULL, and the loop ends at the first
		// name match.
		for (int i=0; i<fields.length; i++)
		{
			if (fields[i].getName().compareToIgnoreCase(sqlStruct.dt_field) == 0)
			{
				if (fields[i].getType().compareToIgnoreCase("int") == 0)
					sqlStruct.dt_type = SQLStruct.DT_INT;
				else if (fields[i].getType().compareToIgnoreCase("date") == 0)
					sqlStruct.dt_type = SQLStruct.DT_DATE;
				break;
			}
		}
		return sqlStruct;
	}

	/**
	 * The break leaves only the innermost loop, so the search goes on and any later match
	 * overwrites the earlier one; the last matching task in document order is returned, or null
	 * when none matches.
	 */
	public QueryTask getTask(int catalogType, int sampleType, int statisticType, int taskid)
	{
		QueryTask task = null;

		if (queryParser != null)
		{
			QueryCatalog[] catalogs = queryParser.getQueryCatalog();
			SubCatalog[] subCatalogs = null;
			Sampler[] samplers = null;
			QueryTask[] tasks = null;

			for (int i = 0; i < catalogs.length; i++)
			{
				if (catalogType == catalogs[i].getCatalogType())
				{
					subCatalogs = catalogs[i].getSubCatalog();
					for (int j = 0; j < subCatalogs.length; j++)
					{
						if (sampleType == subCatalogs[j].getSampleType())
						{
							samplers = subCatalogs[j].getSampler();
							for (int k = 0; k < samplers.length; k++)
							{
								if (statisticType == samplers[k].getStatisticType())
								{
									tasks = samplers[k].getQueryTask();
									for (int l = 0; l < tasks.length; l++)
									{
										if (taskid == tasks[l].getTaskid())
										{
											task = tasks[l];
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return task;
	}

	/**
	 * Loads the configured files and prints the tree, one tab deeper for each level, showing each
	 * task's id, name, table and result field.
	 */
	public static void main(String[] args)
	{
		QueryTaskParser parser = new QueryTaskParser("d:/dcs2000/config/QueryTask.xml",
			"d:/dcs2000/config/TableDef.xml");

		QueryCatalog[] catalogs = parser.queryParser.getQueryCatalog();
		for (int i=0; i<catalogs.length; i++)
		{
			System.out.println("catalogType=" + catalogs[i].getCatalogType());
			SubCatalog[] scs = catalogs[i].getSubCatalog();
			for (int j=0; j<scs.length; j++)
			{
				System.out.println("\tsampleType=" + scs[j].getSampleType());
				Sampler[] samplers = scs[j].getSampler();
				for (int k=0; k<samplers.length; k++)
				{
					System.out.println("\t\tstatisticType=" + samplers[k].getStatisticType());
					QueryTask[] tasks = samplers[k].getQueryTask();
					for (int l=0; l<tasks.length; l++)
					{
						System.out.println("\t\t\ttaskid=" + tasks[l].getTaskid());
						System.out.println("\t\t\ttaskname=" + tasks[l].getTaskname());
						System.out.println("\t\t\ttablename=" + tasks[l].getTablename());
						System.out.println("\t\t\tresultfield=" + tasks[l].getResultfield());

					}

				}
			}

		}
	}

}
