package RalraVio.UIPlatform.His;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.DBFactory;

import java.sql.Connection;

/**
 * 历史数据源的数据库连接: 项目 SysConfig.ini 中 [历史库参数] 配置的历史库连接池
 */
public final class HisDbConnector
{
	/** 快照库(按点的快照编号查询) */
	public static final String DEFAULT_SOURCE = "快照库";
	/** 历史库中的自定义表 */
	public static final String HISTORY_SOURCE = "历史库";
	/** 应用表, 与历史库同库 */
	public static final String APP_SOURCE = "应用库";

	private static final HisDbConnector instance = new HisDbConnector();

	private HisDbConnector()
	{
	}

	public static HisDbConnector getInstance()
	{
		return instance;
	}

	/** 按当前项目的配置建立历史库连接池 */
	public static void initDatabases()
	{
		// Must run before any connection is requested; until then pdb is null and
		// getHistoryConnection returns null.
		DBFactory.getInstance().init(JRDBSet.ProjectPath + "/config/SysConfig.ini", "历史库参数", JRDBSet.ProjectPath);
	}

	public Connection getHistoryConnection()
	{
		if (DBFactory.getInstance().pdb == null)
			return null;
		// Takes a free connection from the pool.
		return DBFactory.getInstance().pdb.getFreeConnection();
	}

	/** 项目只配置一个历史库, 各数据源都取自它的连接池 */
	public Connection getConnection(String sourceName)
	{
		// sourceName is ignored; all three sources share the one pool.
		return getHistoryConnection();
	}
}
