// Part of the stand-in backend server (see StandInServer): the question paper endpoints.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.StandInServer.ok;
import static server.StandInServer.reply;
import static server.StandInServer.str;

/**
 * Question papers: a category's paper list, a paper's questions (status 300 for a paid paper the
 * user has not subscribed to) and the scoring of submitted answers.
 *
 * <p>Data (data/papers.json): "papers" {paperId, categoryId, paperTitle, paperType ("TrueOrFalse",
 * "Repeatative" or another type), marks, time (seconds), paid, optional markPerQuestion and
 * negativeMark}; "paperQuestions" {idQuestions, paperId, question, questionType, questionImage,
 * mark, questionActivestatus, options: [{idQuestionOption, option, optionType, optionImage,
 * isAnswer}]}. Each scored submission adds {examId, userId, paperId, marks} to "examResults".
 */
public final class PaperApi {
    private PaperApi() {
    }

    public static void register(StandInServer s) {
        s.route("GET", "rest/exam-paper-list", req -> ok(s.findAll("papers", "categoryId", req.query("id"))));
        s.route("GET", "rest/getQuestionsList", req -> questions(s, req));
        s.route("POST", "rest/saveAnswers", req -> saveAnswers(s, req));
    }

    private static Reply questions(StandInServer s, Request req) {
        JsonObject paper = s.find("papers", "paperId", req.query("path"));
        if (paper == null) return reply(404, "No such paper", null);
        if (flag(paper, "paid") && !SubscriptionApi.isSubscribed(s, Long.parseLong(req.query("userid")))) {
            JsonObject offer = new JsonObject();
            offer.add("categoryId", paper.get("categoryId"));
            JsonObject category = s.find("categories", "categoryId", paper.get("categoryId").getAsLong());
            offer.addProperty("amount", str(category, "subCategoryAmount"));
            return reply(300, "Please subscribe to access this paper", offer);
        }
        return ok(s.findAll("paperQuestions", "paperId", paper.get("paperId").getAsLong()));
    }

    /**
     * Scores the answers from the paper's own questions: each right answer earns the paper's
     * markPerQuestion (else the question's mark), each wrong one loses its negativeMark (else 0).
     * TrueOrFalse replies {count, marks}; Repeatative replies 200 {marks} when every answer sent
     * is right, else 300 with the wrongly answered questions; any other type (old and model
     * papers, which send examPaperId) is stored and acknowledged.
     */
    private static Reply saveAnswers(StandInServer s, Request req) {
        JsonObject paper = s.find("papers", "paperId", req.str("paperId") != null ? req.str("paperId") : req.str("examPaperId"));
        if (paper == null) return reply(404, "No such paper", null);
        long id = paper.get("paperId").getAsLong();
        double perRight = paper.has("markPerQuestion") ? paper.get("markPerQuestion").getAsDouble() : -1;
        double perWrong = paper.has("negativeMark") ? paper.get("negativeMark").getAsDouble() : 0;
        int right = 0;
        double marks = 0;
        JsonArray wrong = new JsonArray();
        JsonElement answers = req.body().get("answers");
        for (JsonElement a : answers == null ? new JsonArray() : answers.getAsJsonArray()) {
            JsonObject answer = a.getAsJsonObject();
            JsonObject question = null;
            for (JsonObject q : s.findAll("paperQuestions", "paperId", id)) {
                if (StandInServer.same(q.get("idQuestions"), answer.get("qId").getAsLong())) question = q;
            }
            if (question == null) continue;
            boolean isRight = false;
            for (JsonElement o : question.getAsJsonArray("options")) {
                if (StandInServer.same(o.getAsJsonObject().get("idQuestionOption"), answer.get("optId").getAsLong())) {
                    isRight = flag(o.getAsJsonObject(), "isAnswer");
                }
            }
            if (isRight) {
                right++;
                marks += perRight >= 0 ? perRight : question.get("mark").getAsDouble();
            } else {
                wrong.add(question);
                marks -= perWrong;
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("examId", s.nextId("examResults", "examId"));
        record.addProperty("userId", req.lng("mUserId"));
        record.addProperty("paperId", id);
        record.addProperty("marks", marks);
        s.collection("examResults").add(record);

        JsonObject result = new JsonObject();
        String type = str(paper, "paperType");
        if ("TrueOrFalse".equalsIgnoreCase(type)) {
            result.addProperty("count", right);
            result.addProperty("marks", (long) marks);
            return ok(result);
        }
        result.addProperty("marks", marks == Math.rint(marks) ? (Number) (long) marks : marks);
        if ("Repeatative".equalsIgnoreCase(type)) {
            return wrong.size() == 0 ? reply(200, "Your answers are correct.", result)
                    : reply(300, wrong.size() + " of your answers are wrong, please solve them again.", wrong);
        }
        return reply(200, "Your answers are saved.", result);
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }
}
