/*
 * Part of the stand-in for the low-code platform's server that this app talks to (see
 * StandInServer): the in-memory state seeded from stubs/server/data.json, and the work behind each
 * endpoint (records and their files, validation, search/filter/sort, aggregates, comments,
 * notifications, approvals, gallery installs, geocoding). Answers follow stubs/server/API.md.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An in-memory store, built from a seed JSON document, that answers each endpoint by reading and
 * changing shared maps and lists. addApp moves each form's records into lists keyed
 * "<appLinkName>/<formLinkName>" and each comment into one shared list, and raises nextId past
 * every seeded id, so new records and comments draw from one counter. A report request adds the
 * report's saved criteria, keeps the records that pass the search, filter_, search_,
 * custom-filter, record-id and date-range checks, sorts them with empty values last, then pages
 * them from a 1-based fromIndex. addRecord and updateRecord validate through fill; an update works
 * on a copy of the values, so a refused update leaves the record as it was. A file picked for a
 * media field waits in uploads under a numbered name until a submitted record takes it; nextNumber
 * also numbers notifications, and deleting a record also drops its comments.
 */
final class Store {

	/**
	 * One stored record: its id, its values (a String, or a List of Strings for multi-choice
	 * fields) and the bytes of its media fields' files by field link name.
	 */
	static final class Rec {
		final long id;
		final Map<String, Object> values = new LinkedHashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		Rec(long id) {
			this.id = id;
		}
	}

	static final class Comment {
		long id, recordId, parentId, author;
		String app, content, createdDate;
	}

	/** One comparison of a custom filter's condition: field, operator, quoted text or number. */
	private static final Pattern COMPARISON = Pattern.compile("(\\w+)\\s*(==|!=|<=|>=|<|>)\\s*(?:\"([^\"]*)\"|(-?[\\d.]+))");

	JSONObject user, portal;
	JSONArray users, gallery, notifications, addresses;
	final List<JSONObject> apps = new ArrayList<>();
	final Map<String, List<Rec>> records = new HashMap<>();
	final List<Comment> comments = new ArrayList<>();
	final Set<String> tokens = new HashSet<>();
	final Map<String, String> installTasks = new HashMap<>();
	final Map<String, String> pushRegistrations = new HashMap<>();
	final Map<String, Integer> functionCalls = new HashMap<>();
	final List<JSONObject> portalSignUps = new ArrayList<>();
	final List<JSONObject> feedback = new ArrayList<>();
	/** The applications ("owner/app") the user has turned edit access on for. */
	final Set<String> editAccess = new HashSet<>();
	/** Uploaded files not yet submitted with a record, by the name the upload answer gave them. */
	final Map<String, byte[]> uploads = new HashMap<>();
	/** The seed's files (record photos and files, page and profile images), by file name. */
	final File files;
	long nextId = 1;
	int nextNumber = 1;

	Store(String seed, File files) throws JSONException {
		this.files = files;
		JSONObject data = new JSONObject(seed);
		user = data.getJSONObject("user");
		users = data.getJSONArray("users");
		gallery = data.optJSONArray("gallery") != null ? data.getJSONArray("gallery") : new JSONArray();
		notifications = data.optJSONArray("notifications") != null ? data.getJSONArray("notifications") : new JSONArray();
		portal = data.optJSONObject("portal");
		addresses = data.optJSONArray("addresses") != null ? data.getJSONArray("addresses") : new JSONArray();
		JSONArray appArray = data.getJSONArray("applications");
		for (int i = 0; i < appArray.length(); i++) {
			addApp(appArray.getJSONObject(i));
		}
	}

	/** Adds an application: its records and comments move from the JSON into the store. */
	void addApp(JSONObject app) throws JSONException {
		apps.add(app);
		String appLink = app.getString("appLinkName");
		for (JSONObject form : list(app.optJSONArray("forms"))) {
			List<Rec> formRecords = new ArrayList<>();
			for (JSONObject seedRecord : list(form.optJSONArray("records"))) {
				Rec rec = new Rec(seedRecord.getLong("id"));
				JSONObject values = seedRecord.optJSONObject("values");
				for (JSONObject field : list(form.getJSONArray("fields"))) {
					String link = field.getString("linkName");
					if (values != null && values.has(link)) {
						Object value = values.get(link);
						if (value instanceof JSONArray) {
							rec.values.put(link, strings((JSONArray) value));
						} else {
							rec.values.put(link, "DATE".equals(field.optString("type")) ? seedDate(form, value.toString()) : value.toString());
						}
						byte[] bytes = isMedia(field.optString("type")) ? seedFile(value.toString()) : null;
						if (bytes != null) {
							rec.files.put(link, bytes);
						}
					}
				}
				formRecords.add(rec);
				nextId = Math.max(nextId, rec.id + 1);
			}
			form.remove("records");
			records.put(appLink + "/" + form.getString("linkName"), formRecords);
		}
		for (JSONObject c : list(app.optJSONArray("comments"))) {
			Comment comment = new Comment();
			comment.id = c.getLong("id");
			comment.app = appLink;
			comment.recordId = c.getLong("recordId");
			comment.parentId = c.optLong("parentId", -1);
			comment.content = c.getString("content");
			comment.createdDate = c.optString("createdDate");
			comment.author = c.optLong("author", user.getLong("zuid"));
			comments.add(comment);
			nextId = Math.max(nextId, comment.id + 1);
		}
		app.remove("comments");
	}

	// Look-ups

	JSONObject app(String owner, String appLink) throws JSONException {
		for (JSONObject app : apps) {
			if (app.getString("appLinkName").equals(appLink) && app.getString("appOwner").equals(owner)) {
				return app;
			}
		}
		return null;
	}

	static JSONObject named(JSONObject app, String key, String linkName) throws JSONException {
		for (JSONObject item : list(app.optJSONArray(key))) {
			if (item.optString("linkName").equals(linkName)) {
				return item;
			}
		}
		return null;
	}

	static JSONObject component(JSONObject app, String linkName) throws JSONException {
		for (JSONObject section : list(app.optJSONArray("sections"))) {
			JSONObject component = named(section, "components", linkName);
			if (component != null) {
				return component;
			}
		}
		return null;
	}

	List<Rec> records(JSONObject app, String formLink) throws JSONException {
		List<Rec> list = records.get(app.getString("appLinkName") + "/" + formLink);
		return list != null ? list : new ArrayList<>();
	}

	Rec record(JSONObject app, String formLink, long id) throws JSONException {
		for (Rec rec : records(app, formLink)) {
			if (rec.id == id) {
				return rec;
			}
		}
		return null;
	}

	/** The report's columns: the named fields of its base form, or all of them but subforms and sections. */
	List<JSONObject> columns(JSONObject app, JSONObject report) throws JSONException {
		JSONObject form = named(app, "forms", report.getString("baseForm"));
		List<JSONObject> columns = new ArrayList<>();
		JSONArray names = report.optJSONArray("columns");
		for (JSONObject field : list(form.getJSONArray("fields"))) {
			String type = field.optString("type");
			boolean listed = names == null ? !type.equals("SUB_FORM") && !type.equals("SECTION") : strings(names).contains(field.getString("linkName"));
			if (listed) {
				columns.add(field);
			}
		}
		return columns;
	}

	// Forms

	/** A field as the form meta and report columns show it; a lookup field lists the looked-up records. */
	JSONObject fieldJson(JSONObject app, JSONObject field) throws JSONException {
		JSONObject copy = new JSONObject(field.toString());
		if (field.has("lookupForm")) {
			copy.put("choices", lookupChoices(app, field, null));
		}
		return copy;
	}

	JSONObject formMeta(JSONObject app, JSONObject form) throws JSONException {
		JSONObject copy = new JSONObject(form.toString());
		JSONArray fields = new JSONArray();
		for (JSONObject field : list(form.getJSONArray("fields"))) {
			fields.put(fieldJson(app, field));
		}
		copy.put("fields", fields);
		return new JSONObject().put("form", copy);
	}

	JSONArray lookupChoices(JSONObject app, JSONObject field, String search) throws JSONException {
		JSONArray choices = new JSONArray();
		if (field.has("lookupForm")) {
			for (Rec rec : records(app, field.getString("lookupForm"))) {
				String value = String.valueOf(rec.values.getOrDefault(field.optString("lookupField"), ""));
				if (search == null || value.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
					choices.put(new JSONObject().put("key", String.valueOf(rec.id)).put("value", value));
				}
			}
		} else {
			for (JSONObject choice : list(field.optJSONArray("choices"))) {
				String value = choice.optString("value", choice.getString("key"));
				if (search == null || value.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
					choices.put(choice);
				}
			}
		}
		return choices;
	}

	/**
	 * Puts the submitted values into target (fields not sent keep target's values; a new record
	 * starts from the initial values) and checks them. Returns the refused fields with their message.
	 */
	Map<String, String> fill(JSONObject form, Map<String, List<String>> params, Map<String, Object> target, boolean isNew) throws JSONException {
		for (JSONObject field : list(form.getJSONArray("fields"))) {
			String link = field.getString("linkName");
			String type = field.optString("type");
			if (type.equals("SUB_FORM")) {
				List<Map<String, String>> rows = subFormRows(field, params);
				if (!rows.isEmpty() || isNew) {
					target.put(link, rows);
				}
			} else if (params.containsKey(link)) {
				if (isMulti(type)) {
					List<String> values = new ArrayList<>();
					for (String value : params.get(link)) {
						if (!value.isEmpty()) {
							values.add(value);
						}
					}
					target.put(link, values);
				} else {
					target.put(link, params.get(link).get(0).trim());
				}
			} else if (isNew) {
				Object initial = field.opt("initialValue");
				target.put(link, initial instanceof JSONArray ? strings((JSONArray) initial) : isMulti(type) ? new ArrayList<String>() : initial == null ? "" : initial.toString());
			}
		}
		Map<String, String> errors = new LinkedHashMap<>();
		for (JSONObject field : list(form.getJSONArray("fields"))) {
			String link = field.getString("linkName");
			String name = field.optString("displayName", link);
			String type = field.optString("type");
			Object value = target.get(link);
			String text = value instanceof String ? (String) value : "";
			boolean empty = value == null || (value instanceof String ? text.isEmpty() : ((List<?>) value).isEmpty());
			if (empty) {
				if (field.optBoolean("mandatory")) {
					errors.put(link, "Enter a value for " + name);
				}
			} else if (type.equals("NUMBER") && !text.matches("-?\\d+")) {
				errors.put(link, "Enter a valid number for " + name);
			} else if ((type.equals("DECIMAL") || type.equals("CURRENCY") || type.equals("PERCENTAGE")) && !text.matches("-?\\d+(\\.\\d+)?")) {
				errors.put(link, "Enter a valid number for " + name);
			} else if (type.equals("EMAIL") && !text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				errors.put(link, "Enter a valid email");
			} else if (type.equals("DATE") && parseDate(form, text) == null) {
				errors.put(link, "Enter a valid date for " + name + " (" + form.optString("dateFormat", "dd-MMM-yyyy") + ")");
			}
		}
		return errors;
	}

	/** Rows of a subform sent as repeated "<subform>.<field>" pairs, the n-th value of each in row n. */
	private static List<Map<String, String>> subFormRows(JSONObject field, Map<String, List<String>> params) throws JSONException {
		List<Map<String, String>> rows = new ArrayList<>();
		JSONObject subForm = field.optJSONObject("subForm");
		if (subForm == null) {
			return rows;
		}
		for (JSONObject subField : list(subForm.optJSONArray("fields"))) {
			List<String> values = params.get(field.getString("linkName") + "." + subField.getString("linkName"));
			for (int i = 0; values != null && i < values.size(); i++) {
				while (rows.size() <= i) {
					rows.add(new LinkedHashMap<>());
				}
				rows.get(i).put(subField.getString("linkName"), values.get(i));
			}
		}
		return rows;
	}

	/** Keeps a feedback (Email, Message, logs); the message is required. */
	JSONObject addFeedback(Map<String, List<String>> params) throws JSONException {
		String message = first(params, "Message");
		if (message == null || message.trim().isEmpty()) {
			return fieldErrors(Collections.singletonMap("Message", "Enter a value for Message"));
		}
		feedback.add(new JSONObject().put("email", String.valueOf(first(params, "Email"))).put("message", message.trim()).put("logs", String.valueOf(first(params, "logs"))));
		return ok("Thank you for your feedback");
	}

	JSONObject addRecord(JSONObject app, JSONObject form, Map<String, List<String>> params) throws JSONException {
		Rec rec = new Rec(nextId);
		Map<String, String> errors = fill(form, params, rec.values, true);
		if (!errors.isEmpty()) {
			return fieldErrors(errors);
		}
		nextId++;
		attachFiles(form, rec);
		records.computeIfAbsent(app.getString("appLinkName") + "/" + form.getString("linkName"), k -> new ArrayList<>()).add(rec);
		notifyRecordAdded(app, form, rec);
		return ok("Data added successfully").put("id", rec.id);
	}

	JSONObject updateRecord(JSONObject app, JSONObject report, long id, Map<String, List<String>> params) throws JSONException {
		JSONObject form = named(app, "forms", report.getString("baseForm"));
		Rec rec = record(app, form.getString("linkName"), id);
		if (rec == null) {
			return error("No record with id " + id);
		}
		Map<String, Object> values = new LinkedHashMap<>(rec.values);
		Map<String, String> errors = fill(form, params, values, false);
		if (!errors.isEmpty()) {
			return fieldErrors(errors);
		}
		rec.values.clear();
		rec.values.putAll(values);
		attachFiles(form, rec);
		return ok("Data updated successfully");
	}

	/**
	 * Keeps a media field's uploaded file with the record (its value becomes the file's path); an
	 * emptied media field drops its file.
	 */
	private void attachFiles(JSONObject form, Rec rec) throws JSONException {
		for (JSONObject field : list(form.getJSONArray("fields"))) {
			String link = field.getString("linkName");
			Object value = rec.values.get(link);
			if (!isMedia(field.optString("type")) || value == null) {
				continue;
			}
			if (uploads.containsKey(value.toString())) {
				rec.files.put(link, uploads.remove(value.toString()));
				rec.values.put(link, (field.optString("type").equals("IMAGE") ? "/images/" : "/files/") + value);
			} else if (value.toString().isEmpty()) {
				rec.files.remove(link);
			}
		}
	}

	/** Keeps the Base64 content of a file picked for a media field until a record is submitted with it. */
	JSONObject upload(JSONObject form, String fieldLink, String fileName, String content) throws JSONException {
		JSONObject field = named(form, "fields", fieldLink);
		if (field == null || !isMedia(field.optString("type"))) {
			return error("No file field " + fieldLink);
		}
		byte[] bytes;
		try {
			bytes = Base64.getDecoder().decode(content == null ? "" : content);
		} catch (IllegalArgumentException e) {
			return error("The file's content is not Base64");
		}
		String name = nextNumber++ + "_" + String.valueOf(fileName).replaceAll("[^A-Za-z0-9_.-]", "_");
		uploads.put(name, bytes);
		return ok("File uploaded").put("filePath", name);
	}

	/** The file of a media field of the report's records whose path ends in that name, or null. */
	byte[] recordFile(JSONObject app, JSONObject report, String fieldLink, String name) throws JSONException {
		for (Rec rec : records(app, report.getString("baseForm"))) {
			Object value = rec.values.get(fieldLink);
			if (rec.files.containsKey(fieldLink) && value != null && value.toString().substring(value.toString().lastIndexOf('/') + 1).equals(name)) {
				return rec.files.get(fieldLink);
			}
		}
		return null;
	}

	/** The seed's file named by the last part of the path, or null. */
	byte[] seedFile(String path) {
		File file = new File(files, path.substring(path.lastIndexOf('/') + 1));
		try {
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	JSONObject deleteRecords(JSONObject app, JSONObject report, String ids) throws JSONException {
		List<Rec> formRecords = records(app, report.getString("baseForm"));
		String appLink = app.getString("appLinkName");
		int deleted = 0;
		for (String idText : ids == null ? new String[0] : ids.split(",")) {
			try {
				long id = Long.parseLong(idText.trim());
				if (formRecords.removeIf(rec -> rec.id == id)) {
					deleted++;
					comments.removeIf(c -> c.app.equals(appLink) && c.recordId == id);
				}
			} catch (NumberFormatException ignored) {
			}
		}
		return deleted == 0 ? error("No records to delete") : ok(deleted == 1 ? "Record deleted" : deleted + " records deleted");
	}

	// Reports

	JSONObject report(JSONObject app, JSONObject report, Map<String, List<String>> params) throws JSONException {
		JSONObject form = named(app, "forms", report.getString("baseForm"));
		List<JSONObject> columns = columns(app, report);
		params = withSavedCriteria(report, params);
		List<Rec> matching = matchingRecords(app, report, params);
		String sortBy = first(params, "sortBy");
		JSONObject sortField = sortBy == null ? null : find(columns, sortBy);
		if (sortField != null) {
			Map<Rec, Object> keys = new HashMap<>();
			for (Rec rec : matching) {
				keys.put(rec, sortKey(app, form, sortField, rec));
			}
			Comparator<Rec> order = (a, b) -> compareKeys(keys.get(a), keys.get(b));
			matching.sort("desc".equalsIgnoreCase(first(params, "sortOrder")) ? order.reversed() : order);
		}
		int from = Math.max(1, intParam(params, "fromIndex", 1));
		int limit = Math.max(1, intParam(params, "limit", 50));
		JSONArray recordArray = new JSONArray();
		for (int i = from - 1; i < matching.size() && i < from - 1 + limit; i++) {
			recordArray.put(recordJson(app, matching.get(i), columns));
		}
		JSONObject component = component(app, report.getString("linkName"));
		JSONObject answer = new JSONObject()
				.put("displayName", report.optString("displayName", report.getString("linkName")))
				.put("type", component != null ? component.optString("type", "REPORT") : "REPORT")
				.put("baseForm", form.getString("linkName"))
				.put("readOnlyComments", report.optBoolean("readOnlyComments"));
		JSONArray columnArray = new JSONArray();
		for (JSONObject column : columns) {
			columnArray.put(fieldJson(app, column));
		}
		answer.put("columns", columnArray);
		JSONArray filters = new JSONArray();
		for (String name : strings(report.optJSONArray("filters"))) {
			JSONObject field = find(columns, name);
			if (field != null) {
				JSONArray values = new JSONArray();
				for (JSONObject choice : list(lookupChoices(app, field, null))) {
					values.put(choice.getString("key"));
				}
				filters.put(new JSONObject().put("name", name).put("values", values));
			}
		}
		answer.put("filters", filters);
		JSONArray customFilters = new JSONArray();
		for (JSONObject customFilter : list(report.optJSONArray("customFilters"))) {
			customFilters.put(new JSONObject().put("id", customFilter.getString("id")).put("name", customFilter.getString("name")));
		}
		answer.put("customFilters", customFilters);
		if (report.has("calendar")) {
			answer.put("calendar", report.get("calendar"));
		}
		if (report.has("actions")) {
			answer.put("actions", report.get("actions"));
		}
		answer.put("totalRecords", matching.size()).put("lastReached", from - 1 + limit >= matching.size()).put("records", recordArray);
		return new JSONObject().put("report", answer);
	}

	/** The records of the report that its search, filters, custom filter, record id and date range keep. */
	private List<Rec> matchingRecords(JSONObject app, JSONObject report, Map<String, List<String>> params) throws JSONException {
		JSONObject form = named(app, "forms", report.getString("baseForm"));
		List<JSONObject> columns = columns(app, report);
		List<Rec> matching = new ArrayList<>();
		String search = first(params, "search");
		String recordId = first(params, "recordId");
		for (Rec rec : records(app, form.getString("linkName"))) {
			if (recordId != null && !recordId.equals(String.valueOf(rec.id))) {
				continue;
			}
			if (matches(app, form, rec, columns, search, params) && inDateRange(form, columns, rec, params) && meetsCustomFilter(app, form, report, rec, params)) {
				matching.add(rec);
			}
		}
		return matching;
	}

	/**
	 * A report saved with a search, filter or sort ("saved": the parameters it was saved with)
	 * applies them unless the request gives its own of the same name.
	 */
	private static Map<String, List<String>> withSavedCriteria(JSONObject report, Map<String, List<String>> params) throws JSONException {
		JSONObject saved = report.optJSONObject("saved");
		if (saved == null) {
			return params;
		}
		Map<String, List<String>> merged = new LinkedHashMap<>(params);
		JSONArray names = saved.names();
		for (int i = 0; names != null && i < names.length(); i++) {
			String name = names.getString(i);
			if (!merged.containsKey(name)) {
				merged.put(name, strings(saved.getJSONArray(name)));
			}
		}
		return merged;
	}

	/**
	 * Saves the report with the search, filter and sort in params: as a new report named
	 * displayName (listed after it in its section), else over the report itself.
	 */
	JSONObject saveReport(JSONObject app, JSONObject report, Map<String, List<String>> params) throws JSONException {
		JSONObject saved = new JSONObject();
		for (Map.Entry<String, List<String>> param : params.entrySet()) {
			String name = param.getKey();
			if (name.startsWith("search") || name.startsWith("filter_") || name.equals("customFilter") || name.equals("sortBy") || name.equals("sortOrder")) {
				saved.put(name, new JSONArray(param.getValue()));
			}
		}
		String displayName = first(params, "displayName");
		if (displayName == null) {
			report.put("saved", saved);
			return ok("Report saved");
		}
		displayName = displayName.trim();
		String linkName = displayName.replaceAll("[^A-Za-z0-9]+", "_");
		if (displayName.isEmpty() || named(app, "reports", linkName) != null || component(app, linkName) != null) {
			return error("A component named " + displayName + " exists already");
		}
		JSONObject newReport = new JSONObject(report.toString()).put("linkName", linkName).put("displayName", displayName).put("saved", saved);
		app.getJSONArray("reports").put(newReport);
		for (JSONObject section : list(app.optJSONArray("sections"))) {
			JSONObject original = named(section, "components", report.getString("linkName"));
			if (original != null) {
				section.getJSONArray("components").put(new JSONObject(original.toString()).put("linkName", linkName).put("displayName", displayName));
				break;
			}
		}
		return ok("Report saved as " + displayName);
	}

	/**
	 * A search condition of a column (search_<column> with searchOperator_<column>, a ZCCondition
	 * operator): 18 is, 19 is not, 20 to 23 less / greater (or equal), 24 starts with, 25 ends
	 * with, 26 contains, 27 does not contain, 29 is empty, 30 is not empty, 72 in. Texts compare
	 * without case; numbers and dates by value.
	 */
	private boolean meetsCondition(JSONObject app, JSONObject form, JSONObject column, Object value, int operator, List<String> wantedValues) throws JSONException {
		String text = displayText(app, column, value).toLowerCase(Locale.ROOT);
		List<String> have = new ArrayList<>();
		if (value instanceof List) {
			for (String item : strings((List<?>) value)) {
				have.add(item.toLowerCase(Locale.ROOT));
			}
		} else {
			have.add(text);
		}
		String wanted = wantedValues.isEmpty() ? "" : wantedValues.get(0).toLowerCase(Locale.ROOT);
		switch (operator) {
			case 18:
				return have.contains(wanted) || compareValues(form, column, text, wanted) == 0;
			case 19:
				return !have.contains(wanted) && compareValues(form, column, text, wanted) != 0;
			case 20:
				return !text.isEmpty() && compareValues(form, column, text, wanted) < 0;
			case 21:
				return !text.isEmpty() && compareValues(form, column, text, wanted) > 0;
			case 22:
				return !text.isEmpty() && compareValues(form, column, text, wanted) <= 0;
			case 23:
				return !text.isEmpty() && compareValues(form, column, text, wanted) >= 0;
			case 24:
				return text.startsWith(wanted);
			case 25:
				return text.endsWith(wanted);
			case 26:
				return text.contains(wanted);
			case 27:
				return !text.contains(wanted);
			case 29:
				return text.isEmpty();
			case 30:
				return !text.isEmpty();
			case 72:
				for (String each : wantedValues) {
					if (have.contains(each.toLowerCase(Locale.ROOT))) {
						return true;
					}
				}
				return false;
			default:
				throw new JSONException("Search operator " + operator + " is not supported");
		}
	}

	/** Numbers and dates by value (a value that is not one compares as text), else text. */
	private static int compareValues(JSONObject form, JSONObject column, String a, String b) {
		String type = column.optString("type");
		if (type.equals("NUMBER") || type.equals("DECIMAL") || type.equals("CURRENCY") || type.equals("PERCENTAGE")) {
			try {
				return new BigDecimal(a).compareTo(new BigDecimal(b));
			} catch (NumberFormatException ignored) {
			}
		} else if (type.equals("DATE") || type.equals("DATE_TIME")) {
			Date dateA = parseDate(form, a);
			Date dateB = parseDate(form, b);
			if (dateA != null && dateB != null) {
				return dateA.compareTo(dateB);
			}
		}
		return a.compareTo(b);
	}

	private boolean matches(JSONObject app, JSONObject form, Rec rec, List<JSONObject> columns, String search, Map<String, List<String>> params) throws JSONException {
		if (search != null && !search.isEmpty()) {
			boolean found = false;
			for (JSONObject column : columns) {
				found |= displayText(app, column, rec.values.get(column.getString("linkName"))).toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT));
			}
			if (!found) {
				return false;
			}
		}
		for (Map.Entry<String, List<String>> param : params.entrySet()) {
			if (!param.getKey().startsWith("filter_")) {
				continue;
			}
			Object value = rec.values.get(param.getKey().substring("filter_".length()));
			List<String> have = value instanceof List ? strings((List<?>) value) : Collections.singletonList(value == null ? "" : value.toString());
			boolean any = false;
			for (String wanted : param.getValue()) {
				any |= have.contains(wanted);
			}
			if (!any) {
				return false;
			}
		}
		for (Map.Entry<String, List<String>> param : params.entrySet()) {
			JSONObject column = param.getKey().startsWith("search_") ? find(columns, param.getKey().substring("search_".length())) : null;
			if (column != null && !meetsCondition(app, form, column, rec.values.get(column.getString("linkName")),
					intParam(params, "searchOperator_" + column.getString("linkName"), 26), param.getValue())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * customFilter (the id of one of the report's custom filters) keeps the records that meet the
	 * filter's condition: comparisons "<field> <op> <value>" (op ==, !=, <, >, <=, >=; the value
	 * a quoted text or a number) joined by "&&", each met as a search of that field with the
	 * operator 18 to 23.
	 */
	private boolean meetsCustomFilter(JSONObject app, JSONObject form, JSONObject report, Rec rec, Map<String, List<String>> params) throws JSONException {
		String id = first(params, "customFilter");
		if (id == null) {
			return true;
		}
		JSONObject customFilter = null;
		for (JSONObject each : list(report.optJSONArray("customFilters"))) {
			customFilter = each.getString("id").equals(id) ? each : customFilter;
		}
		if (customFilter == null) {
			throw new JSONException("No custom filter " + id);
		}
		for (String part : customFilter.getString("condition").split("&&")) {
			Matcher m = COMPARISON.matcher(part.trim());
			JSONObject field = m.matches() ? find(list(form.getJSONArray("fields")), m.group(1)) : null;
			if (field == null) {
				throw new JSONException("Condition " + part.trim() + " is not supported");
			}
			int operator = 18 + Arrays.asList("==", "!=", "<", ">", "<=", ">=").indexOf(m.group(2));
			if (!meetsCondition(app, form, field, rec.values.get(m.group(1)), operator, Collections.singletonList(m.group(3) != null ? m.group(3) : m.group(4)))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A calendar asks for the records of a range of days: fromDate and toDate (dd-MMM-yyyy, both
	 * days included) hold a record whose first date column falls in the range. Without them, or
	 * without a date column, every record is in range.
	 */
	private boolean inDateRange(JSONObject form, List<JSONObject> columns, Rec rec, Map<String, List<String>> params) throws JSONException {
		String from = first(params, "fromDate");
		String to = first(params, "toDate");
		if (from == null || to == null) {
			return true;
		}
		for (JSONObject column : columns) {
			String type = column.optString("type");
			if (type.equals("DATE") || type.equals("DATE_TIME")) {
				Object value = rec.values.get(column.getString("linkName"));
				Date date = value == null ? null : parseDate(form, value.toString());
				SimpleDateFormat rangeFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
				try {
					return date != null && !date.before(rangeFormat.parse(from)) && !date.after(rangeFormat.parse(to));
				} catch (ParseException e) {
					return false;
				}
			}
		}
		return true;
	}

	private Object sortKey(JSONObject app, JSONObject form, JSONObject field, Rec rec) throws JSONException {
		Object value = rec.values.get(field.getString("linkName"));
		String text = displayText(app, field, value);
		String type = field.optString("type");
		if (text.isEmpty()) {
			return null;
		}
		if (type.equals("NUMBER") || type.equals("DECIMAL") || type.equals("CURRENCY") || type.equals("PERCENTAGE")) {
			try {
				return new BigDecimal(text);
			} catch (NumberFormatException ignored) {
			}
		} else if (type.equals("DATE")) {
			Date date = parseDate(form, text);
			if (date != null) {
				return date;
			}
		}
		return text.toLowerCase(Locale.ROOT);
	}

	/** Empty values last; numbers and dates by value, everything else by text. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static int compareKeys(Object a, Object b) {
		if (a == null || b == null) {
			return a == b ? 0 : a == null ? 1 : -1;
		}
		if (a.getClass() == b.getClass()) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}

	JSONObject recordJson(JSONObject app, Rec rec, List<JSONObject> columns) throws JSONException {
		JSONObject values = new JSONObject();
		for (JSONObject column : columns) {
			String link = column.getString("linkName");
			Object value = rec.values.get(link);
			if (value instanceof List) {
				values.put(link, new JSONArray((List<?>) value));
			} else if (value != null && "ADDRESS".equals(column.optString("type")) && value.toString().startsWith("{")) {
				values.put(link, new JSONObject(value.toString()));
			} else if (value != null && column.has("lookupForm") && !value.toString().isEmpty()) {
				values.put(link, new JSONObject().put("key", value.toString()).put("value", displayText(app, column, value)));
			} else if (value != null) {
				values.put(link, value.toString());
			}
		}
		return new JSONObject().put("id", rec.id).put("commentsCount", topLevelComments(app, rec.id).size()).put("values", values);
	}

	/** The text a person sees for a value: a lookup shows the looked-up record, a list its items joined. */
	String displayText(JSONObject app, JSONObject field, Object value) throws JSONException {
		if (value == null) {
			return "";
		}
		if (value instanceof List) {
			return String.join(", ", strings((List<?>) value));
		}
		if ("ADDRESS".equals(field.optString("type")) && value.toString().startsWith("{")) {
			return new JSONObject(value.toString()).optString("value");
		}
		if (field.has("lookupForm")) {
			try {
				Rec looked = record(app, field.getString("lookupForm"), Long.parseLong(value.toString()));
				if (looked != null) {
					return String.valueOf(looked.values.getOrDefault(field.optString("lookupField"), value));
				}
			} catch (NumberFormatException ignored) {
			}
		}
		return value.toString();
	}

	/** Over the records the report lists (its saved search, filter and the params' own). */
	JSONObject aggregates(JSONObject app, JSONObject report, Map<String, List<String>> params) throws JSONException {
		JSONArray aggregates = new JSONArray();
		List<Rec> formRecords = matchingRecords(app, report, withSavedCriteria(report, params));
		for (JSONObject column : columns(app, report)) {
			String type = column.optString("type");
			if (!(type.equals("NUMBER") || type.equals("DECIMAL") || type.equals("CURRENCY") || type.equals("PERCENTAGE"))) {
				continue;
			}
			List<BigDecimal> numbers = new ArrayList<>();
			for (Rec rec : formRecords) {
				try {
					numbers.add(new BigDecimal(String.valueOf(rec.values.get(column.getString("linkName")))));
				} catch (NumberFormatException ignored) {
				}
			}
			JSONObject aggregate = new JSONObject().put("displayName", column.optString("displayName", column.getString("linkName")));
			BigDecimal sum = BigDecimal.ZERO;
			for (BigDecimal number : numbers) {
				sum = sum.add(number);
			}
			if (!numbers.isEmpty()) {
				aggregate.put("min", plain(Collections.min(numbers))).put("max", plain(Collections.max(numbers)))
						.put("average", plain(sum.divide(BigDecimal.valueOf(numbers.size()), 2, RoundingMode.HALF_UP)));
			}
			aggregates.put(aggregate.put("sum", plain(sum)));
		}
		return new JSONObject().put("aggregates", aggregates);
	}

	// Comments

	private List<Comment> topLevelComments(JSONObject app, long recordId) throws JSONException {
		return commentsAt(app, recordId, -1);
	}

	private List<Comment> commentsAt(JSONObject app, long recordId, long parentId) throws JSONException {
		List<Comment> found = new ArrayList<>();
		for (Comment c : comments) {
			if (c.app.equals(app.getString("appLinkName")) && c.recordId == recordId && c.parentId == parentId) {
				found.add(c);
			}
		}
		found.sort(Comparator.comparingLong(c -> c.id));
		return found;
	}

	JSONObject comments(JSONObject app, long recordId, long parentId, int fromIndex) throws JSONException {
		List<Comment> level = commentsAt(app, recordId, parentId);
		int from = Math.max(1, fromIndex);
		int pageSize = 20;
		JSONArray array = new JSONArray();
		for (int i = from - 1; i < level.size() && i < from - 1 + pageSize; i++) {
			array.put(commentJson(app, level.get(i)));
		}
		return new JSONObject().put("totalCount", level.size()).put("hasMore", from - 1 + pageSize < level.size()).put("comments", array);
	}

	JSONObject addComment(JSONObject app, long recordId, long parentId, String content) throws JSONException {
		if (content == null || content.trim().isEmpty()) {
			return error("Enter a comment");
		}
		if (parentId != -1 && findComment(app, recordId, parentId) == null) {
			return error("The comment to reply to no longer exists");
		}
		Comment comment = new Comment();
		comment.id = nextId++;
		comment.app = app.getString("appLinkName");
		comment.recordId = recordId;
		comment.parentId = parentId;
		comment.content = content;
		comment.author = user.getLong("zuid");
		comment.createdDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date());
		comments.add(comment);
		return new JSONObject().put("status", "success").put("totalCount", commentsAt(app, recordId, parentId).size()).put("hasMore", false)
				.put("comments", new JSONArray().put(commentJson(app, comment)));
	}

	JSONObject deleteComment(JSONObject app, long recordId, long commentId) throws JSONException {
		Comment comment = findComment(app, recordId, commentId);
		if (comment == null) {
			return error("No such comment");
		}
		if (comment.author != user.getLong("zuid")) {
			return error("You can delete only your own comments");
		}
		comments.removeIf(c -> c == comment || (c.app.equals(comment.app) && c.parentId == comment.id));
		return ok("Comment deleted");
	}

	private Comment findComment(JSONObject app, long recordId, long id) throws JSONException {
		for (Comment c : comments) {
			if (c.app.equals(app.getString("appLinkName")) && c.recordId == recordId && c.id == id) {
				return c;
			}
		}
		return null;
	}

	private JSONObject commentJson(JSONObject app, Comment comment) throws JSONException {
		JSONArray mentions = new JSONArray();
		for (JSONObject u : list(users)) {
			Matcher m = Pattern.compile("@" + Pattern.quote(u.getString("displayName"))).matcher(comment.content);
			while (m.find()) {
				mentions.put(new JSONObject().put("user", u).put("offset", m.start()).put("length", m.end() - m.start()));
			}
		}
		return new JSONObject().put("id", comment.id).put("content", comment.content).put("createdDate", comment.createdDate)
				.put("author", userJson(comment.author)).put("repliesCount", commentsAt(app, comment.recordId, comment.id).size())
				.put("deleteAllowed", comment.author == user.getLong("zuid")).put("mentions", mentions);
	}

	JSONObject userJson(long zuid) throws JSONException {
		for (JSONObject u : list(users)) {
			if (u.getLong("zuid") == zuid) {
				return u;
			}
		}
		return new JSONObject().put("zuid", zuid).put("displayName", "User " + zuid).put("email", "");
	}

	JSONObject mentionUsers(String search) throws JSONException {
		JSONArray found = new JSONArray();
		String wanted = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
		for (JSONObject u : list(users)) {
			if (u.getString("displayName").toLowerCase(Locale.ROOT).contains(wanted) || u.optString("email").toLowerCase(Locale.ROOT).contains(wanted)) {
				found.put(u);
			}
		}
		return new JSONObject().put("users", found);
	}

	/** The addresses whose text holds every word of the search (any case), at most limit of them. */
	JSONObject geocode(String search, int limit) throws JSONException {
		JSONArray found = new JSONArray();
		String[] words = search == null ? new String[0] : search.trim().toLowerCase(Locale.ROOT).split("[\\s,]+");
		for (JSONObject address : list(addresses)) {
			String text = address.getString("displayAddress").toLowerCase(Locale.ROOT);
			boolean matches = words.length > 0 && !words[0].isEmpty();
			for (String word : words) {
				matches = matches && text.contains(word);
			}
			if (matches && found.length() < limit) {
				found.put(address);
			}
		}
		return new JSONObject().put("addresses", found);
	}

	// Approvals

	JSONObject approvals(JSONObject app, String status, String search, int page, int limit) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject task : list(app.optJSONArray("approvals"))) {
			boolean statusOk = status == null || status.isEmpty() || status.equalsIgnoreCase("all") || status.equalsIgnoreCase(task.optString("status"));
			boolean searchOk = search == null || task.optString("title").toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT));
			if (statusOk && searchOk) {
				found.add(task);
			}
		}
		int size = Math.max(1, limit);
		int from = (Math.max(1, page) - 1) * size;
		JSONArray tasks = new JSONArray();
		for (int i = from; i < found.size() && i < from + size; i++) {
			tasks.put(found.get(i));
		}
		return new JSONObject().put("tasks", tasks).put("hasMore", from + size < found.size());
	}

	JSONObject approvalTask(JSONObject app, String formLink, long recordId, String approvalId) throws JSONException {
		for (JSONObject task : list(app.optJSONArray("approvals"))) {
			if (task.optString("formLinkName").equals(formLink) && task.optLong("recordId") == recordId && (approvalId == null || task.optString("approvalId").equals(approvalId))) {
				return task;
			}
		}
		return null;
	}

	// Notifications, gallery

	JSONObject notification(String rfid) throws JSONException {
		for (JSONObject n : list(notifications)) {
			if (n.optString("rfid").equals(rfid)) {
				return n;
			}
		}
		return null;
	}

	/**
	 * A new record of a form whose report has push notifications on (the report's component
	 * "notification") makes a notification for the user, newest first, that opens the record.
	 */
	private void notifyRecordAdded(JSONObject app, JSONObject form, Rec rec) throws JSONException {
		for (JSONObject report : list(app.optJSONArray("reports"))) {
			JSONObject component = component(app, report.getString("linkName"));
			if (!report.getString("baseForm").equals(form.getString("linkName")) || component == null || !component.optBoolean("notification")) {
				continue;
			}
			JSONObject firstField = form.getJSONArray("fields").getJSONObject(0);
			String name = displayText(app, firstField, rec.values.get(firstField.getString("linkName")));
			JSONArray newestFirst = new JSONArray().put(new JSONObject().put("rfid", "N" + nextNumber++).put("appOwner", app.getString("appOwner"))
					.put("appLinkName", app.getString("appLinkName")).put("title", app.optString("appName")).put("type", 1)
					.put("message", "New record in " + report.optString("displayName") + ": " + name)
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date()))
					.put("componentLinkName", report.getString("linkName")).put("recordId", rec.id).put("read", false));
			for (int i = 0; i < notifications.length(); i++) {
				newestFirst.put(notifications.get(i));
			}
			notifications = newestFirst;
		}
	}

	JSONObject installGalleryApp(String taskId) throws JSONException {
		String appLink = installTasks.get(taskId);
		if (appLink == null) {
			return new JSONObject().put("error", "Unknown installation task " + taskId);
		}
		boolean present = false;
		for (JSONObject app : apps) {
			present |= app.getString("appLinkName").equals(appLink);
		}
		for (JSONObject template : list(gallery)) {
			if (!present && template.getString("appLinkName").equals(appLink)) {
				JSONObject app = new JSONObject(template.toString());
				app.put("appOwner", user.getString("loginName"));
				addApp(app);
			}
		}
		return new JSONObject().put("appLinkName", appLink);
	}

	// Helpers

	static JSONObject ok(String message) throws JSONException {
		return new JSONObject().put("status", "success").put("message", message);
	}

	static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("status", "error").put("message", message);
	}

	private static JSONObject fieldErrors(Map<String, String> errors) throws JSONException {
		return error("Please correct the highlighted fields").put("fieldErrors", new JSONObject(errors));
	}

	static boolean isMulti(String type) {
		return type.equals("CHECKBOXES") || type.equals("MULTISELECT");
	}

	static boolean isMedia(String type) {
		return type.equals("IMAGE") || type.equals("FILE_UPLOAD") || type.equals("AUDIO") || type.equals("VIDEO") || type.equals("SIGNATURE");
	}

	static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(array.getJSONObject(i));
		}
		return items;
	}

	static List<String> strings(JSONArray array) {
		List<String> items = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(array.optString(i));
		}
		return items;
	}

	private static List<String> strings(List<?> values) {
		List<String> items = new ArrayList<>();
		for (Object value : values) {
			items.add(String.valueOf(value));
		}
		return items;
	}

	private static JSONObject find(List<JSONObject> fields, String linkName) throws JSONException {
		for (JSONObject field : fields) {
			if (field.getString("linkName").equals(linkName)) {
				return field;
			}
		}
		return null;
	}

	static String first(Map<String, List<String>> params, String name) {
		List<String> values = params.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	static int intParam(Map<String, List<String>> params, String name, int fallback) {
		try {
			return Integer.parseInt(first(params, name).trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static String plain(BigDecimal number) {
		return number.signum() == 0 ? "0" : number.stripTrailingZeros().toPlainString();
	}

	private static SimpleDateFormat dateFormat(JSONObject form) {
		SimpleDateFormat format = new SimpleDateFormat(form.optString("dateFormat", "dd-MMM-yyyy"), Locale.ENGLISH);
		format.setLenient(false);
		return format;
	}

	private static Date parseDate(JSONObject form, String text) {
		try {
			return dateFormat(form).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** "today", "today+N" or "today-N" become that day in the form's date format; other text stays. */
	private static String seedDate(JSONObject form, String text) throws JSONException {
		Matcher m = Pattern.compile("today(?:([+-])(\\d+))?").matcher(text.trim());
		if (!m.matches()) {
			return text;
		}
		Calendar day = Calendar.getInstance();
		if (m.group(1) != null) {
			day.add(Calendar.DAY_OF_MONTH, (m.group(1).equals("-") ? -1 : 1) * Integer.parseInt(m.group(2)));
		}
		return dateFormat(form).format(day.getTime());
	}
}
