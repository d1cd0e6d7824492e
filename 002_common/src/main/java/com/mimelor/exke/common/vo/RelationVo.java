/*
 * Holds one relation between two nodes: its type and the id and content of its start and end
 * nodes, added to the fields OntologyVo carries. It reads and writes two JSON shapes. The form
 * shape uses plain field names and goes through toFormJson and parseFormJson. The stored shape
 * uses the Constant field keys and goes through parseJson. The object parse methods take each key
 * they know, remove it, and pass what is left to the superclass, so superclass parsing never sees
 * the relation keys.
 */
package com.mimelor.exke.common.vo;

import com.mimelor.exke.common.util.Constant;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelationVo extends OntologyVo implements Cloneable {

    private String type;                // relation's type
    private String typeContent;         // relation's type content

    private String startNodeId;         // start node id
    private String startNodeContent;    // start node content

    private String endNodeId;           // end node id
    private String endNodeContent;      // end node content

    public RelationVo() {
        super();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeContent() {
        return typeContent;
    }

    public void setTypeContent(String typeContent) {
        this.typeContent = typeContent;
    }

    public String getStartNodeId() {
        return startNodeId;
    }

    public void setStartNodeId(String startNodeId) {
        this.startNodeId = startNodeId;
    }

    public String getStartNodeContent() {
        return startNodeContent;
    }

    public void setStartNodeContent(String startNodeContent) {
        this.startNodeContent = startNodeContent;
    }

    public String getEndNodeId() {
        return endNodeId;
    }

    public void setEndNodeId(String endNodeId) {
        this.endNodeId = endNodeId;
    }

    public String getEndNodeContent() {
        return endNodeContent;
    }

    public void setEndNodeContent(String endNodeContent) {
        this.endNodeContent = endNodeContent;
    }

    /**
     * Extends the superclass's form JSON. type must be set first, since a null type throws a
     * NullPointerException at toString(). With org.json, putting a null id removes the key, so an
     * unset startNodeId or endNodeId leaves no key at all. The three optional fields are added
     * only when they are non-null.
     */
    public JSONObject toFormJson() {
        JSONObject jsonObject = super.toFormJson();
        jsonObject.put("type", this.type.toString());
        if (this.typeContent != null) {
            jsonObject.put("typeContent", this.typeContent);
        }
        jsonObject.put("startNodeId", this.startNodeId);
        if (this.startNodeContent != null) {
            jsonObject.put("startNodeContent", this.startNodeContent);
        }
        jsonObject.put("endNodeId", this.endNodeId);
        if (this.endNodeContent != null) {
            jsonObject.put("endNodeContent", this.endNodeContent);
        }
        return jsonObject;
    }

    public void parseFormJson(JSONObject tmpJsonObject) {
        if (tmpJsonObject == null) {
            return;
        }
        // Works on a copy rebuilt from the text, so the removals below leave the caller's object
        // unchanged.
        JSONObject jsonObject = new JSONObject(tmpJsonObject.toString());
        if (jsonObject.has("type")) {
            this.type = jsonObject.getString("type");
            jsonObject.remove("type");
        }
        if (jsonObject.has("typeContent")) {
            this.typeContent = jsonObject.getString("typeContent");
            jsonObject.remove("typeContent");
        }
        if (jsonObject.has("startNodeId")) {
            this.startNodeId = jsonObject.getString("startNodeId");
            jsonObject.remove("startNodeId");
        }
        if (jsonObject.has("startNodeContent")) {
            this.startNodeContent = jsonObject.getString("startNodeContent");
            jsonObject.remove("startNodeContent");
        }
        if (jsonObject.has("endNodeId")) {
            this.endNodeId = jsonObject.getString("endNodeId");
            jsonObject.remove("endNodeId");
        }
        if (jsonObject.has("endNodeContent")) {
            this.endNodeContent = jsonObject.getString("endNodeContent");
            jsonObject.remove("endNodeContent");
        }
        // Only the keys not taken above reach the superclass, so a key named "type" is never
        // parsed twice.
        super.parseFormJson(jsonObject);
    }

    public void parseJson(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }

        // Reads only the first path and the first edge in it, the relation itself. A null or empty
        // array leaves every field unchanged. The copy keeps the removals in parseJson(JSONObject)
        // out of jsonArray.
        JSONObject jsonPath = jsonArray.getJSONObject(0);
        // A path with no "edges" key or an empty edges array makes org.json throw JSONException
        // here, before any field is set.
        JSONObject jsonRelation = new JSONObject(jsonPath.getJSONArray("edges").getJSONObject(0).toString());
        parseJson(jsonRelation);
        // The superclass is given the whole array, not just the edge.
        super.parseJson(jsonArray);
    }

    /**
     * Reads the stored edge shape, in which the FROM_ID key fills startNodeId and the TO_ID key
     * fills endNodeId. The content fields are not read here. Unlike parseFormJson, it removes keys
     * from the object it is given, which is why parseJson(JSONArray) hands it a copy.
     */
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        if (jsonObject.has(Constant.GENERAL_FIELD_TYPE)) {
            this.type = jsonObject.getString(Constant.GENERAL_FIELD_TYPE);
            jsonObject.remove(Constant.GENERAL_FIELD_TYPE);
        }
        if (jsonObject.has(Constant.GENERAL_FIELD_FROM_ID)) {
            this.startNodeId = jsonObject.getString(Constant.GENERAL_FIELD_FROM_ID);
            jsonObject.remove(Constant.GENERAL_FIELD_FROM_ID);
        }
        if (jsonObject.has(Constant.GENERAL_FIELD_TO_ID)) {
            this.endNodeId = jsonObject.getString(Constant.GENERAL_FIELD_TO_ID);
            jsonObject.remove(Constant.GENERAL_FIELD_TO_ID);
        }
        super.parseJson(jsonObject);
    }

    /**
     * Adds only type to the superclass map. The node ids and contents are not added here.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        map.put(Constant.GENERAL_FIELD_TYPE, this.type);
        return map;
    }

    public boolean equals(Object obj) {
        // Two relations are equal when their ids match, whatever their type or nodes. A null id on
        // this object throws a NullPointerException.
        return obj instanceof RelationVo && this.getId().equals(((RelationVo) obj).getId());
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
