/*
 * Tests the image-config upgrade service against an in-memory H2 database that is rebuilt from
 * imageconfig.sql before each test. When the presets are unchanged, every row must end with
 * fenable B and a single space for IP and port. Each other test first alters the presets through
 * plain JDBC. It then expects the service to succeed, return a specific log and leave every row as
 * it was. JDBC and the DB stub reach the same database because both read the db.url property.
 */
package kd.bos.image.upgradeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Before;
import org.junit.Test;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class ImageConfigDisableUpgradeServiceImplTest {
    private static final String ROWS_SQL = "select fnumber, fenable, fimagesystermip, fimageport from t_bas_imageconfig";

    @Before
    public void loadPresets() {
        // Set before any DB call because the DB stub reads db.url on each connect;
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between those short-lived
        // connections.
        System.setProperty("db.url", "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1");
        // Dropping everything first gives each test the same fresh presets, whatever an earlier
        // test changed.
        DB.update(DBRoute.base, "drop all objects");
        DB.update(DBRoute.base, "runscript from 'src/main/resources/imageconfig.sql'");
    }

    private static String rows(String sql) {
        StringBuilder sb = new StringBuilder();
        // Each row is appended as its map text, so two results compare equal only when the same
        // values come back in the same order.
        try (DataSet rows = DB.queryDataSet("test", DBRoute.base, sql)) {
            while (rows.hasNext()) {
                sb.append(rows.next());
            }
        }
        return sb.toString();
    }

    private static String upgrade() {
        kd.bos.service.upgrade.UpgradeResult result = new ImageConfigDisableUpgradeServiceImpl()
            .afterExecuteSqlWithResult(null, null, null, "imageconfig.sql");
        // Every outcome, skipped upgrades included, must report success; the log alone tells the
        // cases apart.
        assertTrue(result.isSuccess());
        return result.getLog();
    }

    // Changes the presets by the given statement, then runs the service and checks that it left every row alone.
    private static String upgradeSkipped(String sql, Object... params) throws Exception {
        // The change goes straight through JDBC to the same database, outside the service under
        // test.
        try (Connection conn = DriverManager.getConnection(System.getProperty("db.url"));
            PreparedStatement statement = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                // JDBC parameter indexes start at 1.
                statement.setObject(i + 1, params[i]);
            }
            statement.executeUpdate();
        }
        // The snapshot is taken after the change, so the assertion below checks only that the
        // service itself wrote nothing.
        String before = rows(ROWS_SQL);
        String log = upgrade();
        assertEquals(before, rows(ROWS_SQL));
        return log;
    }

    @Test
    public void presetsUnchangedAreBlankedAndDisabled() {
        assertEquals("影像系统数据已升级", upgrade());
        // With distinct, this single map appears only if every row ended with the same fenable, IP
        // and port.
        assertEquals("{fenable=B, fimagesystermip= , fimageport= }",
            rows("select distinct fenable, fimagesystermip, fimageport from t_bas_imageconfig"));
    }

    @Test
    public void changedPresetIsLogged() throws Exception {
        assertEquals("影像系统数据已改动，不进行数据升级：FPY", upgradeSkipped(
            "update t_bas_imageconfig set fimageport = ?, fclientsecret = ? where fnumber = ?", "9090", "s3cret", "FPY"));
    }

    @Test
    public void renumberedPresetIsNamed() throws Exception {
        assertEquals("存在新增的影像系统FPY2，不进行数据升级",
            upgradeSkipped("update t_bas_imageconfig set fnumber = ? where fnumber = ?", "FPY2", "FPY"));
    }

    @Test
    public void fifthRowIsTooMany() throws Exception {
        assertEquals("影像系统个数超出预置个数，不进行数据升级", upgradeSkipped(
            "insert into t_bas_imageconfig (fid, fnumber) values (?, ?)", 1159228865441239041L, "NEW"));
    }

    @Test
    public void deletedPresetIsCountMismatch() throws Exception {
        assertEquals("影像系统个数与预置数据不匹配，不进行数据升级",
            upgradeSkipped("delete from t_bas_imageconfig where fnumber = ?", "GXHC"));
    }
}
