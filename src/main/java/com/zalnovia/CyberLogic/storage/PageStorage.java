/*
 * Contract for saving and loading a Page and for managing pages by category path: listing,
 * existence checks, delete, rename and copy, plus setting page attributes. Page itself calls only
 * savePage and loadPage. Among these methods, only copyPage declares no checked exception.
 */
package com.zalnovia.CyberLogic.storage;

import com.zalnovia.CyberLogic.CyberLogicGeneralException;

import java.util.Vector;

public abstract interface PageStorage
{
     abstract public boolean savePage(Page page)  throws CyberLogicGeneralException;
     abstract public boolean loadPage(Page page) throws CyberLogicGeneralException;
     abstract public String[] listChildren(String topCate) throws CyberLogicGeneralException;
     abstract public Vector listPages() throws CyberLogicGeneralException;
     abstract public boolean deletePage(String catePath) throws CyberLogicGeneralException;
     abstract public boolean hasPage(String catePath) throws CyberLogicGeneralException;
     abstract public boolean renamePage(String sordPath,String destPath)  throws CyberLogicGeneralException;
     abstract public boolean copyPage(String sordPath,String destPath);
     
     //属性操作接口
     abstract public boolean setPageAttribute(String  pagePath,String attribute) throws CyberLogicGeneralException;
     /**
      * Unlike setPageAttribute, this also takes the value to assign to the attribute.
      */
     abstract public boolean setPageAttributeValue(String  pagePath,String attribute,String value) throws CyberLogicGeneralException;
}
