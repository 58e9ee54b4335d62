/*
 * Decides during an upgrade whether to blank the image system configurations, and does so only
 * while the stored rows still match a fixed set of preset fingerprints. afterExecuteSqlWithResult
 * reads every configuration along with its zh_CN name and external ERP number. It turns each row
 * into a string through buildImageConfigStr and compares that string with the preset entry keyed
 * by the row's number. An extra, unknown or changed row stops the scan and leaves the data
 * untouched. Only a full match of every preset entry lets one update clear the connection fields,
 * and the result reports success in each path.
 */
package kd.bos.image.upgradeservice;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

public class ImageConfigDisableUpgradeServiceImpl implements IUpgradeService {
    private static final int IMAGE_CONFIG_COUNT = 4;
    /**
     * Maps each preset number to the exact string buildImageConfigStr must produce for that row
     * while it still holds its shipped values.
     */
    private static Map<String, String> preSetImageConfig = new HashMap<>();
    private static final String QUERY_ALL_IMAGE_CONFIG_SQL = "select a.fid,a.fnumber,a.fenable,a.fimagesystermip,a.fimageport,a.fclientid,"
        + "a.fclientsecret,a.fisrandom,b.fname,b.fsimplename,a.fexternalerpid,c.fnumber as erpnumber "
            + "from t_bas_imageconfig a left join t_bas_imageconfig_l b on a.fid = b.fid and b.flocaleid = 'zh_CN' left join "
            + "t_bas_extenderp c on a.fexternalerpid = c.fid";
    /**
     * Has no WHERE clause, so it rewrites every row in the table; the scan before it is what
     * limits when it runs.
     */
    private static final String UPDATE_IMAGE_CONFIG_SQL = "update t_bas_imageconfig set fimagesystermip = ' ',"
        + "fimageport = ' ',fclientid = ' ',fclientsecret = ' ',fenable = 'B'";

    static {
        preSetImageConfig.put("NGXHC", "1159228865441239040NGXHCB427215148743160832KDCC1KD");
        preSetImageConfig.put("GXHC", "1GXHCB0null1KD");
        preSetImageConfig.put("FPY", "861553024718362624FPYA1.1.1.18080427215148743160832KDCC1KD");
        preSetImageConfig.put("DKWS", "2DKWSB172.18.1.16980427215148743160832KDCC1KD");
    }

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        String algoKey = "ImageConfigDisableUpgradeServiceImpl";

        int count = 0;
        // Try-with-resources closes the data set even when a check breaks out of the loop early.
        try (DataSet imageConfigInfo = DB.queryDataSet(algoKey + "_0", DBRoute.base, QUERY_ALL_IMAGE_CONFIG_SQL)) {
            while (imageConfigInfo.hasNext()) {
                count++;
                // Checked before next(), so with four presets a fifth row ends the scan without
                // being read.
                if (count > preSetImageConfig.size()) {
                    result.setSuccess(false);
                    result.setLog(ResManager.loadKDString("影像系统个数超出预置个数，不进行数据升级",
                            "ImageConfigDisableUpgradeServiceImpl_0", "bos-image-upgradeservice"));
                    break;
                }
                Row imageConfig = imageConfigInfo.next();
                String imageNumber = imageConfig.getString("fnumber");
                String imageConfigStr = this.buildImageConfigStr(imageConfig);
                String presetImageConfig = preSetImageConfig.get(imageNumber);

                // A number missing from the preset map marks a system added after the presets.
                if (StringUtils.isBlank(presetImageConfig)) {
                    result.setSuccess(false);
                    result.setLog(String.format(ResManager.loadKDString("存在新增的影像系统%s，不进行数据升级",
                            "ImageConfigDisableUpgradeServiceImpl_1", "bos-image-upgradeservice"), imageNumber));
                    break;
                }

                if (!StringUtils.equals(imageConfigStr, presetImageConfig)) {
                    result.setSuccess(false);
                    // Only the number is logged, as the row holds the client secret.
                    result.setLog(String.format(ResManager.loadKDString("影像系统数据已改动，不进行数据升级：%s",
                            "ImageConfigDisableUpgradeServiceImpl_2", "bos-image-upgradeservice"), imageNumber));
                    break;
                }
            }
        }

        // A false flag set by a check above is turned back to true so the upgrade step still
        // passes, while the log keeps the reason the rows were left alone.
        if (!result.isSuccess()) {
            result.setSuccess(true);
            return result;
        }
        // Covers fewer rows than presets; three matching rows or an empty table give a count of 3
        // or 0 against 4, so nothing is updated.
        if (count != preSetImageConfig.size()) {
            result.setSuccess(true);
            result.setLog(ResManager.loadKDString("影像系统个数与预置数据不匹配，不进行数据升级",
                    "ImageConfigDisableUpgradeServiceImpl_3", "bos-image-upgradeservice"));
            return result;
        }

        int update = DB.update(DBRoute.base, UPDATE_IMAGE_CONFIG_SQL);
        if (update > 0) {
            result.setLog(
                ResManager.loadKDString("影像系统数据已升级", "ImageConfigDisableUpgradeServiceImpl_4", "bos-image-upgradeservice"));
        }
        result.setSuccess(true);
        return result;
    }

    // Concatenates the row's fields into the form used by the preset fingerprints
    private String buildImageConfigStr(Row imageConfig) {
        StringBuilder sb = new StringBuilder();
        // The append order must match the order inside the preset strings; fisrandom comes after
        // erpnumber here, not in query order.
        sb.append(imageConfig.getLong("fid"));
        sb.append(imageConfig.getString("fnumber"));
        sb.append(imageConfig.getString("fenable"));
        // Spaces are stripped so that a field holding the single space written by the update adds
        // nothing to the string.
        sb.append(imageConfig.getString("fimagesystermip").replaceAll(" ", ""));
        sb.append(imageConfig.getString("fimageport").replaceAll(" ", ""));
        sb.append(imageConfig.getString("fclientid").replaceAll(" ", ""));
        sb.append(imageConfig.getString("fclientsecret").replaceAll(" ", ""));
        // A null value from the left joins is appended as the text null.
        sb.append(imageConfig.getString("fexternalerpid"));
        sb.append(imageConfig.getString("erpnumber"));
        sb.append(imageConfig.getString("fisrandom"));
        sb.append(imageConfig.getString("fname"));
        return sb.toString();
    }
}
