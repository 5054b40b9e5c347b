// Stand-in for the publishing server: the actions of an action class
package com.priint.pubserver.comet3.entity;

import java.util.List;

public class Actions {
    private List<Action> list;

    public Action get(int index) { return list.get(index); }
    public List<Action> getList() { return list; }
    public void setList(List<Action> list) { this.list = list; }
}
