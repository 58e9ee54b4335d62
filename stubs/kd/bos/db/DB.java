// Stand-in for the platform's DB: runs the SQL through JDBC on the database that db.url names.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

public class DB {
    private static Connection connect() throws SQLException {
        return DriverManager.getConnection(System.getProperty("db.url", "jdbc:h2:mem:base;DB_CLOSE_DELAY=-1"));
    }

    /**
     * The route and algoKey are ignored here, unlike the platform's DB, which selects the database
     * by route; all rows are read into memory before the connection closes.
     */
    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        try (Connection conn = connect(); ResultSet rs = conn.createStatement().executeQuery(sql)) {
            ResultSetMetaData meta = rs.getMetaData();
            List<Row> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> values = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    values.put(meta.getColumnLabel(i).toLowerCase(), rs.getObject(i));
                }
                rows.add(new Row(values));
            }
            return new DataSet(rows.iterator());
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int update(DBRoute route, String sql) {
        try (Connection conn = connect()) {
            return conn.createStatement().executeUpdate(sql);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
