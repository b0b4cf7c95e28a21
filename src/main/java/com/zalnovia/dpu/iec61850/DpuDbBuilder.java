package com.zalnovia.dpu.iec61850;

import java.util.Map;

/**
 * 新版本（version.cfg newversion:true）的SCD导入：装置和测点由ScdImporter建立，
 * 配置文件按新版本格式生成（IedConfigGenerator.writeVersionFile(true)）。
 */
public class DpuDbBuilder {
	private ScdImporter importer;
	private DbWriter dbWriter;

	/**
	 * The importer and the writer are built on the same path, and each writes the new-format
	 * version file.
	 */
	public DpuDbBuilder(String path) {
		importer = new ScdImporter(path);
		importer.getConfigWriter().writeVersionFile(true);
		dbWriter = new DbWriter(path);
	}

	public void setIedConfigs(Map iedConfigs) {
		importer.setAddressMap(iedConfigs);
	}

	/** IED名称到IO装置映射（IedMappingDialog.iedBindings） */
	public void setBoardsByIed(Map boards) {
		// Set straight on the writer's package-visible field, not through the importer.
		dbWriter.boards = boards;
	}

	public DbWriter getDbWriter() {
		return dbWriter;
	}

	public void importScd() {
		importer.importScd();
	}

	public void syncDpus() {
		importer.updateFromScd();
	}

	/** 写61850配置文件 */
	public static class DbWriter {
		IedConfigGenerator generator;
		Map boards;

		DbWriter(String path) {
			generator = new IedConfigGenerator(path);
			generator.writeVersionFile(true);
		}

		public void loadIedConfigs(Map iedConfigs) {
			generator.setDpuDataMap(iedConfigs);
		}

		public void saveDBGroups(boolean update) {
			generator.generateConfig(true);
		}

		public void saveGroups() {
			generator.copySettingTemplate();
		}
	}
}
