// Stand-in for the publishing server: a spread with its pages
package com.velmedex.server.ejb.amf.result;

public class AMFSpreadInfo {
    private AMFPageInfo[] pages;

    public AMFPageInfo[] getPages() { return pages; }
    public void setPages(AMFPageInfo[] pages) { this.pages = pages; }
}
