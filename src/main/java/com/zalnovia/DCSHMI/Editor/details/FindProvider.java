package com.zalnovia.DCSHMI.Editor.details;

/**
 * Encapsulates find menu providers and their navigation hooks.
 */
public interface FindProvider
{
    /**
     * @return menu groups for dialog selection.
     */
    ParamGroup[] getMenus();

    /**
     * Navigate to the target referenced by a result row.
     * @param rowKey row text from the result list.
     */
    void navigateTo(String rowKey);
}
