// Stand-in for the platform's upgrade runner: runs an upgrade's SQL file, then the upgrade service.
package kd.bos.service.upgrade;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class UpgradeRunner {
    public static void main(String[] args) throws Exception {
        Path sqlFile = Paths.get(args[0]);
        for (String sql : new String(Files.readAllBytes(sqlFile), StandardCharsets.UTF_8).split(";")) {
            if (!sql.trim().isEmpty()) {
                DB.update(DBRoute.base, sql);
            }
        }
        IUpgradeService service = (IUpgradeService) Class.forName(args[1]).getDeclaredConstructor().newInstance();
        UpgradeResult result = service.afterExecuteSqlWithResult(null, null, null, sqlFile.getFileName().toString());
        System.out.println(result.isSuccess() + " " + result.getLog());
    }
}
