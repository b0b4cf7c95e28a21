/*
 * Holds one parsed layout page; ScreenLoader.loadPage sets its fields in file order, from title
 * and header through the counts, item and link lists and numeric trailer values to footer,
 * subtitle, body and optional zoom.
 */
package com.zalnovia.DCSHMI.PlugIn.screen.layout;

import java.util.ArrayList;

public class ScreenPage {
    private String title;
    private String header;
    /**
     * loadPage never sets rows, so pages it returns report 0.
     */
    private int rows;
    private int columns;
    /**
     * Declared counts from the second layout line, e.g. '12A' gives 12; after a load with
     * non-negative counts they equal the sizes of items and links.
     */
    private int itemCount;
    private int linkCount;
    /**
     * Untyped lists holding ScreenItem and Binding objects when loaded; setters keep the caller's
     * list and getters return it, so changes through either reference show in the page.
     */
    private ArrayList items;
    private ArrayList links;
    private float scale;
    private int revision;
    /**
     * Refresh rate and page number stay 0 when their column is blank.
     */
    private float refreshRate;
    private int pageNumber;
    private String footer;
    private String subtitle;
    private String body;
    /**
     * Stays 0 when the layout file has no zoom line or a blank one.
     */
    private float zoom;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getLinkCount() {
        return linkCount;
    }

    public void setLinkCount(int linkCount) {
        this.linkCount = linkCount;
    }

    public ArrayList getItems() {
        return items;
    }


    public void setItems(ArrayList items) {
        this.items = items;
    }

    public ArrayList getLinks() {
        return links;
    }

    public void setLinks(ArrayList links) {
        this.links = links;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public float getRefreshRate() {
        return refreshRate;
    }

    public void setRefreshRate(float refreshRate) {
        this.refreshRate = refreshRate;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }
}
