/*
 * Stand-in for the event stream (AWS Kinesis, JSON protocol: POST / with the header
 * X-Amz-Target: Kinesis_20131202.PutRecords). It keeps the records of each stream in memory, in the
 * order they came, and answers each with its sequence number in that stream.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Kinesis {

    /** stream name → the data of its records, decoded, in the order they came */
    public static final Map<String, List<String>> STREAMS = new ConcurrentHashMap<>();

    static void register(GameServer server) {
        server.route("/", Kinesis::putRecords);
    }

    private static JSONObject putRecords(HttpExchange exchange) throws Exception {
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        if (!"Kinesis_20131202.PutRecords".equals(target)) {
            throw new IllegalArgumentException("no such operation " + target);
        }
        JSONObject request = new JSONObject(new String(GameServer.read(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String name = request.getString("StreamName");
        List<String> stream = STREAMS.computeIfAbsent(name, n -> new CopyOnWriteArrayList<>());
        JSONArray records = request.getJSONArray("Records");
        JSONArray results = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            String data = new String(Base64.getDecoder().decode(records.getJSONObject(i).getString("Data")), StandardCharsets.UTF_8);
            int sequence;
            synchronized (stream) {
                stream.add(data);
                sequence = stream.size();
            }
            System.out.println("stream " + name + " kept record " + sequence + ": " + data);
            results.put(new JSONObject().put("SequenceNumber", String.valueOf(sequence)).put("ShardId", "shardId-000000000000"));
        }
        return new JSONObject().put("FailedRecordCount", 0).put("Records", results);
    }
}
