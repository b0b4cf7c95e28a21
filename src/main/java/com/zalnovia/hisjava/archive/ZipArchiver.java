/*
 * Static helpers that pack files into zip archives on disk and extract archives back to folders.
 * The writers open a ZipOutputStream and copy each file through a fixed buffer, and zipDirectory
 * walks a folder tree through addDirectoryToZip. The two extractors, extractEntries and unzip,
 * resolve each entry against a destination and pass it through isWithin, so an entry whose
 * canonical path leaves that folder stops the extraction. The boolean methods print and swallow
 * IOException and return false, while zipDirectory and unzip throw it.
 */
package com.zalnovia.hisjava.archive;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipArchiver {
	/**
	 *  Zip a single file
	 *
	 *@param  file        the file to zip
	 *@param  zippedFile  the resulting zip file
	 */
	public static boolean zipSingleFile(File file, File zippedFile) {
		if( zippedFile.exists() )
			zippedFile.delete();
		byte[] buffer = new byte[1024];

		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zippedFile));
			FileInputStream in = new FileInputStream(file);

			out.putNextEntry(new ZipEntry(file.getName()));

			int len;

			while( (len = in.read(buffer)) > 0 )
				out.write(buffer, 0, len);

			out.closeEntry();
			in.close();
			out.close();
		} catch( IOException ex ) {
			ex.printStackTrace();			
			return false;
		}
		return true;
	}

	/**
	 *  zip multiple files
	 *
	 *@param  files        the files to zip
	 *@param  zippedFile  the resulting zip file
	 */
	public static boolean zipFiles(File files[], File zippedFile)
	{
		byte[] buffer = new byte[1024];

		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zippedFile));
			FileInputStream in;
			// Each file becomes one entry named by its bare name, so two files with the same name
			// from different folders give a duplicate entry, which ZipOutputStream rejects with a
			// ZipException, and the method returns false.
			for( int i = 0; i < files.length; i++ ) {
				in = new FileInputStream(files[i]);
				out.putNextEntry(new ZipEntry(files[i].getName()));

				int len;

				while( (len = in.read(buffer)) > 0 )
					out.write(buffer, 0, len);

				out.closeEntry();
				in.close();
			}

			out.close();
		} catch( IOException ex ) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 *  extract all entries from zip file
	 *
	 */
	public static boolean extractEntries(
			File zippedFile,
			String targetPath)
	{
		ZipFile zipFile = null;
		try {
			InputStream is;
			OutputStream os;
			zipFile = new ZipFile(zippedFile);
			Enumeration entries = zipFile.entries();
			ZipEntry zipEntry;
			String fileName;
			while( entries.hasMoreElements() ) {
				zipEntry = (ZipEntry)entries.nextElement();
				fileName = zipEntry.getName();
				// targetPath is joined by plain concatenation, so it needs a trailing separator:
				// "out/" plus "a/b.txt" gives "out/a/b.txt".
				File destFile = new File(targetPath + fileName);
				// Appending "x" and taking the parent yields the folder that targetPath names,
				// e.g. "/data/out/" becomes "/data/out".
				File baseDir = new File(targetPath + "x").getAbsoluteFile().getParentFile();
				if( !isWithin(baseDir, destFile) )
					throw new IOException("Entry is outside of the target dir: " + fileName);
				if( zipEntry.isDirectory() ) {
					destFile.mkdirs();
					continue;
				}
				// Parent folders are created for each file because the archive need not contain
				// directory entries for them.
				destFile.getParentFile().mkdirs();
				is = zipFile.getInputStream(zipEntry);
				os = new FileOutputStream(destFile);

				byte[] buffer = new byte[1024];
				int len;
				while( (len = is.read(buffer)) > 0 )
					os.write(buffer, 0, len);

				is.close();
				os.close();
			}
		} catch( IOException ex ) {
			ex.printStackTrace();
			return false;
		} finally {
			if( zipFile != null ) {
				try {
					zipFile.close();
				} catch( IOException ex ) {
					ex.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * This method zips the directory
	 *
	 * @param sourceDir
	 * @param zipFile
	 */
	public static final void zipDirectory(File sourceDir, File zipFile) throws IOException
	{
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		addDirectoryToZip(sourceDir, sourceDir, zos);
		zos.close();
	}

	/**
	 * Recurses depth first; directory entries get the path relative to base, ending in a slash,
	 * while file entries carry only getName(), so every file sits at the archive root whatever its
	 * depth. putNextEntry closes the previous entry itself.
	 */
	private static final void addDirectoryToZip(File dir, File base, ZipOutputStream zos) throws IOException
	{
		// listFiles returns null for a non-directory or unreadable folder, which makes
		// files.length throw NullPointerException.
		File[] files = dir.listFiles();
		byte[] buffer = new byte[8192];
		int len = 0;
		for( int idx = 0, length = files.length; idx < length; idx++ ) {
			if( files[idx].isDirectory() ) {
				zos.putNextEntry(new ZipEntry(base.toURI().relativize(files[idx].toURI()).getPath()));
				addDirectoryToZip(files[idx], base, zos);
			} else {
				FileInputStream in = new FileInputStream(files[idx]);
				zos.putNextEntry(new ZipEntry(files[idx].getName()));
				while( -1 != (len = in.read(buffer)) ) {
					zos.write(buffer, 0, len);
				}
				in.close();
			}
		}
	}

	/**
	 * Uses the same containment check as extractEntries, but entries resolve with new File(parent,
	 * child), so no trailing separator is needed, and failures propagate as IOException.
	 */
	public static final void unzip(
			File zipFile,
			File destinationDir) throws IOException
	{
		ZipFile zf = new ZipFile(zipFile);
		try {

		ZipEntry ze = null;
		Enumeration e = zf.entries();
		while( e.hasMoreElements() ) {
			ze = (ZipEntry)e.nextElement();
			File destFile = new File(destinationDir, ze.getName());
			if( !isWithin(destinationDir, destFile) )
				throw new IOException("Entry is outside of the target dir: " + ze.getName());
			if( ze.isDirectory() ) {
				if( !destFile.exists() )
					destFile.mkdirs();
				continue;
			}
			if( !destFile.getParentFile().exists() )
				destFile.getParentFile().mkdirs();
			InputStream in = zf.getInputStream(ze);
			try {
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(destFile));
				// The nested finally blocks close the output and then the input even when copying
				// fails.
				try {
					int len = 0;
					byte buffer[] = new byte[8 * 1024];
					while( (-1 != (len = in.read(buffer))) ) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}

		} finally {
			zf.close();
		}
	}

	/**
	 * Canonical paths remove ".." segments and resolve links before the prefix test; the added
	 * separator stops "/data/out" from matching "/data/outside/x".
	 */
	private static boolean isWithin(File baseDir, File target) throws IOException
	{
		String basePath = baseDir.getCanonicalPath();
		if( !basePath.endsWith(File.separator) )
			basePath = basePath + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}

	public static void main(String[] args)
	{
		File source = new File("d:/virtual_cm");
		File dest = new File("d:/virtual_cm.zip");
		try {
			ZipArchiver.zipDirectory(source, dest);
		} catch( IOException ex ) {
			ex.printStackTrace();
		}
	}
}
