/*
 * Turns a JSON tree into one flat map from field name to text by walking every object field
 * recursively. deserialize reads the tree and hands it to getNodes with an empty map, and getNodes
 * converts each value by its node type. Nested fields land beside top-level ones, so when a name
 * repeats, the value visited last wins.
 */
package id.calsatia.rn.identity.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Flattens a JSON document into a map of field names to plain text values
 */
public class DocumentDeserializer extends StdDeserializer<HashMap> {

    /**
     * Field names that are never stored in the map; their children are still walked.
     */
    private static List<String> fieldBlackList;

    static {
        fieldBlackList = new ArrayList<>();

        fieldBlackList.add("title");
        fieldBlackList.add("resultHolder");
        fieldBlackList.add("valid");
        fieldBlackList.add("empty");
    }

    public DocumentDeserializer() {
        this(null);
    }

    public DocumentDeserializer(Class<?> vc) {
        super(vc);
    }

    private void getNodes(JsonNode node, HashMap<String, String> nodes) {
        Iterator<String> elements = node.fieldNames();
        while (elements.hasNext()) {
            String fieldname = elements.next();
            JsonNode jsonNode = node.get(fieldname);

            if (!fieldBlackList.contains(fieldname)) {
                String value = "";
                switch (jsonNode.getNodeType().name()) {
                    case "STRING":
                        value = jsonNode.asText();
                        break;
                    case "NUMBER":
                        // Numeric fields whose name contains "date" in any letter case are read as
                        // epoch milliseconds and shown as day/month/year in the device's default
                        // time zone, so 0 gives 01/01/1970 in UTC.
                        if (fieldname.toLowerCase().contains("date")) {
                            Date date = new Date(jsonNode.asLong());
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            value = sdf.format(date);
                        } else
                            value = jsonNode.asText();
                        break;
                    case "BOOLEAN":
                        value = jsonNode.asText();
                        break;
                    // Null and object fields are stored as empty strings; an object's own fields
                    // are added by the recursion below.
                    case "NULL":
                        break;
                    case "OBJECT":
                        break;
                    default:
                        // Arrays reach this branch and get empty text.
                        value = jsonNode.asText();
                        break;
                }

                nodes.put(fieldname, value);
            }

            // Recurses into every value. For non-object nodes fieldNames is empty, so the call
            // returns at once and array elements are never visited.
            getNodes(jsonNode, nodes);
        }
    }

    @Override
    public HashMap deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException, JsonProcessingException {

        HashMap<String, String> nodes = new HashMap<>();
        JsonNode node = jp.getCodec().readTree(jp);
        getNodes(node, nodes);
        return nodes;
    }
}
