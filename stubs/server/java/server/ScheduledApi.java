// Part of the stand-in backend server (see StandInServer): the scheduled test and result endpoints.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static server.StandInServer.ok;
import static server.StandInServer.reply;
import static server.StandInServer.str;

/**
 * Scheduled tests and results: scheduled-tests (a category's tests), scheduled-tests-questions,
 * scheduled-test-answers/ (keeps each submission), exam-history (the user's results) and
 * scheduled-tests-ranks (every user's rank in a test).
 *
 * <p>Data (data/scheduled.json): "scheduledTests": {testId, categoryId, testTitle, testType,
 * marks, markPerQuestion, negativeMark, timeInSeconds, activeStatus, startOffsetMinutes};
 * "scheduledQuestions": {testId, idQuestions, question, questionType, questionImage, mark,
 * questionActivestatus, options[{idQuestionOption, option, optionType, optionImage, isAnswer}]}.
 * A test starts startOffsetMinutes after this server started and ends timeInSeconds later; the
 * instants (epoch ms) and the shown date and times are computed when answering.
 *
 * <p>Kept: "scheduledResults" {studentTestId, userId, testId, marks}, one per submission. Read:
 * "examResults" {examId, userId, paperId, marks} and "papers" for the exam history.
 */
public final class ScheduledApi {
    private ScheduledApi() {
    }

    static final String TESTS = "scheduledTests";
    static final String QUESTIONS = "scheduledQuestions";
    static final String RESULTS = "scheduledResults";

    public static void register(StandInServer s) {
        final long started = System.currentTimeMillis();
        s.prefix("GET", "rest/scheduled-tests/", req -> {
            if (s.basicAuthUser(req) == null) return StandInServer.unauthorizedHttp();
            JsonArray tests = new JsonArray();
            for (JsonObject t : testsOf(s, Long.parseLong(req.restParts()[0]))) tests.add(testJson(t, started));
            return ok(tests);
        });
        s.prefix("GET", "rest/scheduled-tests-questions/", req -> {
            String[] p = req.restParts();
            JsonObject test = s.find(TESTS, "testId", Long.parseLong(p[0]));
            if (test == null) return reply(404, "No such test", null);
            // The app's rule: without a subscription only the first two tests of a category open.
            List<JsonObject> inCategory = testsOf(s, test.get("categoryId").getAsLong());
            if (inCategory.indexOf(test) > 1 && !SubscriptionApi.isSubscribed(s, Long.parseLong(p[1]))) {
                return reply(300, "Please subscribe to give online test", null);
            }
            JsonArray questions = new JsonArray();
            for (JsonObject q : s.findAll(QUESTIONS, "testId", test.get("testId").getAsLong())) questions.add(q.deepCopy());
            return ok(questions);
        });
        s.route("POST", "rest/scheduled-test-answers", req -> submit(s, req));
        s.prefix("GET", "rest/exam-history/", req -> {
            // The result fragments send Basic auth and act on HTTP 401; ResultsHistoryActivity
            // sends none.
            if (req.header("Authorization") != null && s.basicAuthUser(req) == null) {
                return StandInServer.unauthorizedHttp();
            }
            return ok(history(s, Long.parseLong(req.restParts()[0])));
        });
        s.prefix("GET", "rest/scheduled-tests-ranks/", req -> ok(ranks(s, Long.parseLong(req.restParts()[0]))));
    }

    /** The category's tests in start order. */
    static List<JsonObject> testsOf(StandInServer s, long categoryId) {
        List<JsonObject> tests = s.findAll(TESTS, "categoryId", categoryId);
        tests.sort(Comparator.comparingLong((JsonObject t) -> t.get("startOffsetMinutes").getAsLong())
                .thenComparingLong(t -> t.get("testId").getAsLong()));
        return tests;
    }

    /** A test as the app reads it, with its instants and shown texts computed from the server start. */
    static JsonObject testJson(JsonObject t, long started) {
        JsonObject o = t.deepCopy();
        long start = started + t.get("startOffsetMinutes").getAsLong() * 60000L;
        long end = start + t.get("timeInSeconds").getAsLong() * 1000L;
        o.addProperty("startDateTimeLong", start);
        o.addProperty("endDateTimeLong", end);
        o.addProperty("testDate", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(start)));
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        o.addProperty("startTime", time.format(new Date(start)));
        o.addProperty("endTime", time.format(new Date(end)));
        return o;
    }

    /**
     * {marks, incorrectCount, unsolvedCount, mUserId, paperId, answers[{optId, qId}], correctCount}:
     * the marks are worked out again from the answers and the test's marking, then kept.
     */
    static Reply submit(StandInServer s, Request req) {
        Long userId = req.lng("mUserId");
        Long testId = req.lng("paperId");
        JsonObject test = testId == null ? null : s.find(TESTS, "testId", testId);
        if (test == null) return reply(300, "No such test", null);
        if (userId == null || AccountApi.userById(s, userId) == null) return reply(300, "No such user", null);
        double marks = 0;
        Set<Long> counted = new HashSet<>();
        JsonElement answers = req.body().get("answers");
        if (answers != null && answers.isJsonArray()) {
            for (JsonElement a : answers.getAsJsonArray()) {
                JsonObject ans = a.getAsJsonObject();
                long qId = ans.get("qId").getAsLong();
                JsonObject q = s.find(QUESTIONS, "idQuestions", qId);
                if (q == null || q.get("testId").getAsLong() != testId || !counted.add(qId)) continue;
                boolean right = false;
                for (JsonElement opt : q.getAsJsonArray("options")) {
                    JsonObject o = opt.getAsJsonObject();
                    if (o.get("idQuestionOption").getAsLong() == ans.get("optId").getAsLong()) right = o.get("isAnswer").getAsBoolean();
                }
                marks += right ? test.get("markPerQuestion").getAsDouble() : -test.get("negativeMark").getAsDouble();
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("studentTestId", s.nextId(RESULTS, "studentTestId"));
        result.addProperty("userId", userId);
        result.addProperty("testId", testId);
        result.addProperty("marks", marks);
        s.collection(RESULTS).add(result);
        return reply(200, "Your answers are submitted", result);
    }

    /** {examList, scheduledTestList} of the user; each list is empty when there is nothing. */
    static JsonObject history(StandInServer s, long userId) {
        JsonArray exams = new JsonArray();
        for (JsonObject r : s.findAll("examResults", "userId", userId)) {
            JsonObject paper = s.find("papers", "paperId", r.get("paperId").getAsLong());
            if (paper == null) continue;
            JsonObject e = new JsonObject();
            e.add("examId", r.get("examId"));
            e.add("marks", r.get("marks"));
            e.add("paperId", paper.deepCopy());
            exams.add(e);
        }
        JsonArray scheduled = new JsonArray();
        for (JsonObject r : s.findAll(RESULTS, "userId", userId)) {
            JsonObject test = s.find(TESTS, "testId", r.get("testId").getAsLong());
            if (test == null) continue;
            JsonObject e = new JsonObject();
            e.add("studentTestId", r.get("studentTestId"));
            e.add("marks", r.get("marks"));
            JsonObject t = new JsonObject();
            t.add("testId", test.get("testId"));
            t.add("testTitle", test.get("testTitle"));
            e.add("scheduledTest", t);
            scheduled.add(e);
        }
        JsonObject result = new JsonObject();
        result.add("examList", exams);
        result.add("scheduledTestList", scheduled);
        return result;
    }

    /**
     * Every user who took the test, with the marks of their first submission, best first. Equal
     * marks share a rank and the next rank skips (1, 2, 2, 4); equal marks are listed by name.
     */
    static JsonArray ranks(StandInServer s, long testId) {
        JsonObject test = s.find(TESTS, "testId", testId);
        List<JsonObject> firsts = new ArrayList<>();
        Set<Long> users = new HashSet<>();
        List<JsonObject> results = s.findAll(RESULTS, "testId", testId);
        results.sort(Comparator.comparingLong(r -> r.get("studentTestId").getAsLong()));
        for (JsonObject r : results) {
            JsonObject user = AccountApi.userById(s, r.get("userId").getAsLong());
            if (user == null || !users.add(r.get("userId").getAsLong())) continue;
            JsonObject row = new JsonObject();
            JsonObject t = new JsonObject();
            t.addProperty("testTitle", str(test, "testTitle"));
            row.add("scheduledTest", t);
            JsonObject u = new JsonObject();
            u.addProperty("name", str(user, "name"));
            row.add("mUser", u);
            row.add("marks", r.get("marks"));
            firsts.add(row);
        }
        firsts.sort(Comparator.comparingDouble((JsonObject r) -> -r.get("marks").getAsDouble())
                .thenComparing(r -> str(r.getAsJsonObject("mUser"), "name")));
        JsonArray out = new JsonArray();
        for (int i = 0; i < firsts.size(); i++) {
            JsonObject row = firsts.get(i);
            boolean tie = i > 0 && firsts.get(i - 1).get("marks").getAsDouble() == row.get("marks").getAsDouble();
            row.addProperty("rank", tie ? out.get(i - 1).getAsJsonObject().get("rank").getAsLong() : i + 1);
            out.add(row);
        }
        return out;
    }
}
