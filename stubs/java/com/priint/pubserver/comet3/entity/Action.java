// Stand-in for the publishing server: a script action of an action class
package com.priint.pubserver.comet3.entity;

import java.util.Set;

public class Action {
    private Integer classId;
    private Integer id;
    private String name;
    private Set<String> tags;

    public Integer getClassId() { return classId; }
    public void setClassId(Integer classId) { this.classId = classId; }
    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Set<String> getTags() { return tags; }
    public void setTags(Set<String> tags) { this.tags = tags; }
}
