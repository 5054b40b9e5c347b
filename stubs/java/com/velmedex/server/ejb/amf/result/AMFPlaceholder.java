// Stand-in for the publishing server: a placeholder with its change history
package com.velmedex.server.ejb.amf.result;

import com.velmedex.server.entities.cometStandard.CometPlaceholderHistory;

public class AMFPlaceholder {
    private CometPlaceholderHistory[] historyList;
    private String id;
    private String name;
    private String type;

    public CometPlaceholderHistory[] getHistoryList() { return historyList; }
    public void setHistoryList(CometPlaceholderHistory[] historyList) { this.historyList = historyList; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
