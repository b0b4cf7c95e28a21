/*
 * Refers to an image by a library name and an image name. The text form "lib.name" is produced by
 * toString and SerializeToText and parsed by SerializeFromText. The binary form writes the two
 * names as strings. autoDeleteEnable is not part of Copy, copy, Clone, Save or Load.
 */
package RalraVio.GUI;

import RalraVio.Base.IXClone;
import RalraVio.Base.TextSerializable;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;

public class ImageResource implements IXStorage,IXClone,TextSerializable
{
	private String sourceLibname = "";
	private String sourcename = "";
	/**
	 * 自动删除功能！
	 */
	private boolean autoDeleteEnable = false;
	public ImageResource()
	{
	}
	
	public ImageResource(String libname,String name)
	{
		sourceLibname = libname;
		sourcename  = name;
	}
	/**
	 * Either part empty counts as unset, e.g. ("lib", "") gives true.
	 */
	public boolean isNULL()
	{
		if(sourceLibname.length() ==0||sourcename.length() ==0)
		{
			return true;
		}
		return false;
	}
	public  String toString()
	{
		return sourceLibname+"."+sourcename;
	}
	public void copy(ImageResource ir)
	{
		sourceLibname = ir.sourceLibname;
		sourcename = ir.sourcename;
	}
	public String getSourceLibname() 
	{
		return sourceLibname;
	}
	public String getSourcename()
	{
		return sourcename;
	}
	public boolean isAutoDeleteEnable()
	{
		return autoDeleteEnable;
	}

	public void setSourceLibname(String sourceLibname)
	{
		this.sourceLibname = sourceLibname;
	}

	public void setSourcename(String sourcename)
	{
		this.sourcename = sourcename;
	}

	public void setAutoDeleteEnable(boolean autoDeleteEnable)
	{
		this.autoDeleteEnable = autoDeleteEnable;
	}
	
	/***********************************************************
	 * 实现IXClone接口
	 *********************************************************/		 
	public boolean Copy(Object obj,boolean showUI)
	{
		// Only the two names are copied; obj must be an ImageResource.
		sourceLibname =  ((ImageResource)obj).sourceLibname;
		sourcename =  ((ImageResource)obj).sourcename;
		
		return true;
	}
	public Object Clone(boolean showUI)
	{
		// The clone starts with autoDeleteEnable false, whatever this object holds.
		return new ImageResource(sourceLibname,sourcename);
	}

	/**
	 * Writes the library name, then the image name; write errors are ignored.
	 */
	public void Save(XArchive ar)
	{
		//这里尚未考虑Library文件是否合法的问题
		try{
			ar.writeString(sourceLibname);		
			ar.writeString(sourcename);	
		}
		catch(IOException e){}
	}
	public void Load(XArchive ar)
	{
		try{
			// If the second read fails, the library name has already been replaced while the image
			// name keeps its old value.
			sourceLibname = ar.readString();		
			sourcename = ar.readString();		
		}
		catch(IOException e){}
	}

	@Override
	public boolean SerializeFromText(String text) 
	{
		// Splits at the first dot, so the name keeps its own dots: "a.b.c" gives library "a" and
		// name "b.c". Text without a dot gives 1 part and returns false with the fields unchanged.
		// ".img" gives ["", "img"] and is accepted with an empty library name.
		String[] sa = text.split("\\.", 2);
		if(sa!=null)
		{
			if(sa.length == 2 )
			{
				sourceLibname = sa[0];
				sourcename = sa[1];		
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	@Override
	public String SerializeToText()
	{
		// Round-trips through SerializeFromText only if the library name has no dot: library "a.b"
		// with name "c" gives "a.b.c", which parses back to library "a" and name "b.c".
		return sourceLibname+"."+sourcename;
	}
	
}
