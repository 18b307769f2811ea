/*
 * Holds a field's type and name, read from a string map.
 */
package com.melbelix.office.json;

import java.util.Map;

class FieldInfo {

    String type;

    String name;

    FieldInfo(Map<String, String> info) {
        this.type = info.get("type");
        this.name = info.get("name");
    }
}
