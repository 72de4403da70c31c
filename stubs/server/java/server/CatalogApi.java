// Part of the stand-in backend server (see StandInServer): the category tree endpoints.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static server.StandInServer.ok;
import static server.StandInServer.str;

/**
 * The category tree: getCategoryList (top categories and the marquee texts) and
 * getNewSubCategoryList (a category's children, each with its exam papers).
 *
 * <p>Data: "categories" (data/catalog.json): {categoryId, name, parent (the parent's path, "/" at
 * the top), categoryPath, has_child, has_notes, has_audio, has_video, paid, imageName,
 * subCategoryAmount, activeStatus}; "marquees": {marqueeId, type ("marquee" or "update"), text,
 * subType, ...}; "papers": {paperId, categoryId, paperTitle, paperType, marks, time, ...}.
 */
public final class CatalogApi {
    private CatalogApi() {
    }

    public static void register(StandInServer s) {
        s.route("GET", "rest/getCategoryList", req -> {
            if (s.basicAuthUser(req) == null) return StandInServer.unauthorizedHttp();
            JsonObject result = new JsonObject();
            result.add("categoryList", StandInServer.toJson(s.findAll("categories", "parent", "/")));
            result.add("marqList", StandInServer.toJson(s.findAll("marquees", "type", "marquee")));
            return ok(result);
        });
        s.prefix("GET", "rest/getNewSubCategoryList/", req -> {
            if (s.basicAuthUser(req) == null) return StandInServer.unauthorized();
            JsonObject parent = s.find("categories", "categoryId", req.restParts()[0]);
            JsonArray rows = new JsonArray();
            for (JsonObject c : s.findAll("categories", "parent", parent == null ? null : str(parent, "categoryPath"))) {
                JsonObject row = c.deepCopy();
                row.add("examsPapers", StandInServer.toJson(s.findAll("papers", "categoryId", c.get("categoryId").getAsLong())));
                rows.add(row);
            }
            return ok(rows);
        });
    }
}
