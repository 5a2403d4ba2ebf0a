// Part of the app server stand-in (see AppServer): one public method per SOAP operation, named as the
// operation, taking the request's parameters by name and returning the text of the answer.
package appserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Operations {
	/** The profile fields, in the order PerfectinfoAct reads them; the completion share counts the filled ones. */
	private static final String[] PROFILE = { "cname", "csex", "cheight", "cweight", "cexperience", "ceducation",
			"ctermobnum", "hometown", "jobintention", "declaration", "jobstatus", "industry", "cintroduction",
			"cmaritalstatus", "cage", "skillslabel", "timetable", "userheadimg" };
	/** getJobDetailById's positional fields, taken from the job with its shop and company. */
	private static final String[] DETAIL = { "jobid", "jobname", "jproperty", "recruitmentnum", "salary", "welfare",
			"linkman", "age", "height", "weight", "education", "experience", "maritalstatus", "description", "comid",
			"companyname", "comintroduce", "aptitudecheck", "shopaddress", "shopname", "linkphone", "linkbuid",
			"longitude", "latitude", "releasedate", "schedule", "shopid", "sex" };
	private static final String[] SUBSCRIPTION = { "cuserid", "subjob", "salary", "welfare", "address", "subaddtype" };

	private final AppServer db;

	Operations(AppServer db) {
		this.db = db;
	}

	// ---- reading the tables ----

	/** The rows of the table whose keys hold the values (key, value, key, value...), newest first. */
	private List<JSONObject> rows(String table, String... match) {
		JSONArray all = db.table(table);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = all.length() - 1; i >= 0; i--) {
			if (holds(all.optJSONObject(i), match)) {
				rows.add(all.optJSONObject(i));
			}
		}
		return rows;
	}

	private JSONObject first(String table, String... match) {
		List<JSONObject> rows = rows(table, match);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private boolean delete(String table, String... match) {
		JSONArray all = db.table(table);
		int before = all.length();
		for (int i = before - 1; i >= 0; i--) {
			if (holds(all.optJSONObject(i), match)) {
				all.remove(i);
			}
		}
		return all.length() < before;
	}

	private static boolean holds(JSONObject row, String... match) {
		for (int i = 0; i < match.length; i += 2) {
			if (!row.optString(match[i]).equals(match[i + 1])) {
				return false;
			}
		}
		return true;
	}

	/** How many of the rows hold one of the values under the key. */
	private static int count(List<JSONObject> rows, String key, String... values) {
		int n = 0;
		for (JSONObject row : rows) {
			n += Arrays.asList(values).contains(row.optString(key)) ? 1 : 0;
		}
		return n;
	}

	/** A request value as text, "" for a missing or null one. */
	private static String text(JSONObject o, String key) {
		String value = o.optString(key).trim();
		return value.equals("null") ? "" : value;
	}

	/** Puts the keys of each part into the row; a later part wins. */
	private static JSONObject putAll(JSONObject row, JSONObject... parts) throws JSONException {
		for (JSONObject part : parts) {
			for (Iterator<String> keys = part.keys(); keys.hasNext();) {
				String key = keys.next();
				row.put(key, part.get(key));
			}
		}
		return row;
	}

	private static JSONObject merge(JSONObject... parts) throws JSONException {
		return putAll(new JSONObject(), parts);
	}

	/** {"total":N,"datas":[...]} for the rows from the request's offset, at most pagesize of them. */
	private static String page(List<JSONObject> rows, Map<String, String> p) throws JSONException {
		int from = Math.min(Integer.parseInt(p.get("offset")), rows.size());
		int to = Math.min(from + Integer.parseInt(p.get("pagesize")), rows.size());
		JSONArray datas = new JSONArray(rows.subList(from, to));
		return new JSONObject().put("total", rows.size()).put("datas", datas).toString();
	}

	/** An array answer; "0" when it is empty. */
	private static String list(JSONArray rows) {
		return rows.length() == 0 ? "0" : rows.toString();
	}

	/** The URL under which this server serves an image file; "" for none. */
	private String img(String name) {
		return name.isEmpty() ? "" : db.url() + "/img/" + name;
	}

	private JSONObject userByPhone(String phone) {
		return db.find("users", "phone", phone.trim());
	}

	private JSONObject company(String comid) throws JSONException {
		JSONObject company = db.find("companies", "comid", comid);
		return company == null ? null : merge(company).put("brandimgpath", img(company.optString("brandimgpath")));
	}

	/** The job with its shop's and company's fields, the shop image as URL, and juli: km from the point at. */
	private JSONObject job(String jobid, JSONObject at) throws JSONException {
		JSONObject job = db.find("jobs", "jobid", jobid);
		JSONObject shop = db.find("shops", "shopid", job.optString("shopid"));
		String image = img(shop.optString("shopimage"));
		return merge(company(shop.optString("comid")), shop, job).put("shopimage", image).put("shopimg", image)
				.put("juli", juli(at, shop));
	}

	/** Great-circle km from the request's point to the place (haversine, as util.Changliang); 0 without a point. */
	private static double juli(JSONObject at, JSONObject place) {
		double lng = at.optDouble("longitude", 0), lat = at.optDouble("latitude", 0);
		if (lng == 0 || lat == 0) {
			return 0;
		}
		double dLat = Math.toRadians(place.optDouble("latitude") - lat);
		double dLng = Math.toRadians(place.optDouble("longitude") - lng);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(place.optDouble("latitude"))) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 100) / 100.0;
	}

	// ---- searching jobs ----

	/** Whether the job meets the filters: position name, job type, verification, salary range and welfare. */
	private static boolean meets(JSONObject job, JSONObject q) {
		if (!job.optString("jobname").contains(text(q, "positionName"))) {
			return false;
		}
		for (String key : new String[] { "jproperty", "aptitudecheck" }) {
			if (!text(q, key).isEmpty() && !text(q, key).equals(job.optString(key))) {
				return false;
			}
		}
		if (!text(q, "salary").isEmpty()) {
			String[] want = text(q, "salary").split(";"), has = job.optString("salary").split(";");
			if (Double.parseDouble(has[1]) < Double.parseDouble(want[0])
					|| Double.parseDouble(has[0]) > Double.parseDouble(want[1])) {
				return false;
			}
		}
		List<String> welfare = Arrays.asList(job.optString("welfare").split(";"));
		for (String one : text(q, "welfare").split(";")) {
			if (!one.isEmpty() && !welfare.contains(one)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The jobs that meet the search, nearest first: at the shop (shopid other than 0), else in the area
	 * (disparentid, a street or district id), else within screenScope km of the point (when both are given).
	 */
	private List<JSONObject> search(JSONObject q) throws JSONException {
		String shopid = text(q, "shopid").equals("0") ? "" : text(q, "shopid"), area = text(q, "disparentid");
		double scope = q.optDouble("screenScope", 0);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject one : rows("jobs")) {
			JSONObject job = job(one.getString("jobid"), q);
			boolean there = !shopid.isEmpty() ? shopid.equals(job.getString("shopid"))
					: !area.isEmpty() ? area.equals(job.getString("streetid"))
							|| area.equals(job.getString("districtid"))
					: scope <= 0 || job.getDouble("juli") <= scope;
			if (meets(job, q) && there) {
				found.add(job);
			}
		}
		found.sort((a, b) -> Double.compare(a.optDouble("juli"), b.optDouble("juli")));
		return found;
	}

	/** The shops of the jobs, in their order, each with its juli and the number of those jobs as jobcount. */
	private List<JSONObject> shops(List<JSONObject> jobs) throws JSONException {
		Map<String, JSONObject> shops = new LinkedHashMap<String, JSONObject>();
		for (JSONObject job : jobs) {
			JSONObject shop = shops.get(job.getString("shopid"));
			if (shop == null) {
				shop = merge(db.find("shops", "shopid", job.getString("shopid"))).put("shopimage", job.get("shopimage"))
						.put("juli", job.get("juli")).put("jobcount", 0);
				shops.put(job.getString("shopid"), shop);
			}
			shop.put("jobcount", shop.getInt("jobcount") + 1);
		}
		return new ArrayList<JSONObject>(shops.values());
	}

	/** Map markers, one per shop of the jobs: [shopid, job count, longitude, latitude, shop name]. */
	private String markers(List<JSONObject> jobs) throws JSONException {
		JSONArray markers = new JSONArray();
		for (JSONObject shop : shops(jobs)) {
			markers.put(new JSONArray().put(shop.getInt("shopid")).put(shop.getString("jobcount"))
					.put(shop.getDouble("longitude")).put(shop.getDouble("latitude")).put(shop.getString("shopname")));
		}
		return list(markers);
	}

	/**
	 * Map markers per area (table districts, level "1", or streets, level "2") holding jobs that meet the filters:
	 * [name, job count, longitude, latitude, id, level]. Districts of the whole city; streets of the district
	 * disparentid, else streets whose centre is within screenScope km of the point.
	 */
	private String areas(String table, String level, JSONObject q) throws JSONException {
		String parent = level.equals("2") ? text(q, "disparentid") : "";
		double scope = level.equals("2") ? q.optDouble("screenScope", 0) : 0;
		JSONArray areas = new JSONArray();
		for (JSONObject area : rows(table)) {
			int jobs = 0;
			for (JSONObject one : rows("jobs")) {
				JSONObject job = job(one.getString("jobid"), q);
				jobs += meets(job, q) && job.getString(level.equals("1") ? "districtid" : "streetid")
						.equals(area.getString("id")) ? 1 : 0;
			}
			if (jobs > 0 && (!parent.isEmpty() ? parent.equals(area.getString("districtid"))
					: scope <= 0 || juli(q, area) <= scope)) {
				areas.put(new JSONArray().put(area.getString("name")).put(String.valueOf(jobs))
						.put(area.getDouble("longitude")).put(area.getDouble("latitude")).put(area.getInt("id"))
						.put(level));
			}
		}
		return list(areas);
	}

	/** The recommendations whose recommender is in the user's phone book, with the name there as phonebooksname;
	 * all recommendations when none is. */
	private List<JSONObject> recommended(String cuserid) throws JSONException {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject one : rows("recommendations")) {
			JSONObject known = first("phonebooks", "uploadedpeoid", cuserid, "cellphonenum", one.getString("phone"));
			if (known != null) {
				mine.add(merge(one).put("phonebooksname", known.getString("contactperson")));
			}
		}
		return mine.isEmpty() ? rows("recommendations") : mine;
	}

	/** The jobs recommended to the request's cuserid that meet its search, one row per recommendation. */
	private List<JSONObject> recommendedJobs(JSONObject q) throws JSONException {
		List<JSONObject> jobs = new ArrayList<JSONObject>();
		for (JSONObject job : search(q)) {
			for (JSONObject one : recommended(text(q, "cuserid"))) {
				if (one.getString("jobid").equals(job.getString("jobid"))) {
					jobs.add(merge(job, one));
				}
			}
		}
		return jobs;
	}

	public String searchJobByParam(Map<String, String> p) throws JSONException {
		return page(search(new JSONObject(p.get("param"))), p);
	}

	public String searchShopByParam(Map<String, String> p) throws JSONException {
		return markers(search(new JSONObject(p.get("param"))));
	}

	public String getJobCountByDistrict(Map<String, String> p) throws JSONException {
		return areas("districts", "1", new JSONObject(p.get("param")));
	}

	public String getJobCountByStreet(Map<String, String> p) throws JSONException {
		return areas("streets", "2", new JSONObject(p.get("param")));
	}

	/** The job's fields in DETAIL's order, and its shop's pictures: shopimage, then any more in shopimgs. */
	public String getJobDetailById(Map<String, String> p) throws JSONException {
		if (db.find("jobs", "jobid", p.get("param")) == null) {
			return "0";
		}
		JSONObject job = job(p.get("param"), new JSONObject());
		JSONArray detail = new JSONArray();
		for (String key : DETAIL) {
			detail.put(job.getString(key));
		}
		JSONArray images = new JSONArray().put(new JSONObject().put("shopimgpath", job.getString("shopimage")));
		for (String name : job.optString("shopimgs").split(";")) {
			if (!name.isEmpty()) {
				images.put(new JSONObject().put("shopimgpath", img(name)));
			}
		}
		return new JSONObject().put("jobdetail", detail).put("shopimg", images).toString();
	}

	/** Jobs of the same name, other than the job itself. */
	public String getLikeJoblist(Map<String, String> p) throws JSONException {
		JSONObject q = new JSONObject(p.get("param"));
		List<JSONObject> like = search(new JSONObject().put("positionName", text(q, "jobname"))
				.put("longitude", q.opt("longitude")).put("latitude", q.opt("latitude")));
		like.removeIf(job -> job.optString("jobid").equals(text(q, "jobid")));
		return page(like, p);
	}

	public String getPeopleByJobid(Map<String, String> p) {
		JSONArray people = new JSONArray();
		for (JSONObject apply : rows("bcrelations", "jobid", p.get("jobid"))) {
			JSONObject user = db.find("users", "cuserid", apply.optString("cuserid"));
			people.put(new JSONArray().put(user.optString("cuserid")).put(user.optString("cname"))
					.put(user.optString("phone")).put(user.optString("userheadimg")));
		}
		return list(people);
	}

	/** The job's recommenders known to the user: [recommender's name, name in the user's phone book]. */
	public String getJobRecommendByCuser(Map<String, String> p) throws JSONException {
		JSONObject q = new JSONObject(p.get("str"));
		JSONArray names = new JSONArray();
		for (JSONObject one : recommended(text(q, "cuserid"))) {
			if (one.getString("jobid").equals(text(q, "jobid"))) {
				names.put(new JSONArray().put(one.getString("recommendname")).put(one.optString("phonebooksname")));
			}
		}
		return list(names);
	}

	public String getRecommendJob(Map<String, String> p) throws JSONException {
		return page(recommendedJobs(new JSONObject(p.get("objstr"))), p);
	}

	public String getRecommendJobOfshopByParam(Map<String, String> p) throws JSONException {
		return markers(recommendedJobs(new JSONObject(p.get("param"))));
	}

	/** Jobs released this week, companies created today, and the recommended companies. */
	public String getRecommendCompany(Map<String, String> p) throws JSONException {
		String monday = LocalDate.now().with(DayOfWeek.MONDAY).toString();
		int jobs = 0;
		for (JSONObject job : rows("jobs")) {
			jobs += job.getString("releasedate").compareTo(monday) >= 0 ? 1 : 0;
		}
		JSONArray companies = new JSONArray();
		for (JSONObject one : rows("companies", "recommend", "1")) {
			companies.put(company(one.getString("comid")));
		}
		int created = rows("companies", "createdate", AppServer.day(0)).size();
		return new JSONObject().put("newjobCount", jobs).put("newcomCount", created).put("recommendCompany", companies)
				.toString();
	}

	public String getActivityimg(Map<String, String> p) throws JSONException {
		JSONArray banners = new JSONArray();
		for (JSONObject one : rows("activityimgs", "type", p.get("type"))) {
			banners.put(merge(one).put("webpath", img(one.getString("webpath")))
					.put("imgpath", img(one.getString("imgpath"))));
		}
		return banners.toString();
	}

	// ---- company card: searchpar is JSON with the point (longitude, latitude) and any search filters ----

	public String getCompanyInfoById(Map<String, String> p) throws JSONException {
		JSONObject company = company(p.get("comid"));
		return company == null ? "0" : company.toString();
	}

	/** The company's image URLs, as ShowCompanyBigPicAct takes them. */
	public String getCorporateImg(Map<String, String> p) {
		JSONObject company = db.find("companies", "comid", p.get("aa"));
		if (company == null) {
			return "0";
		}
		JSONArray images = new JSONArray();
		for (String name : company.optString("comimgs").split(";")) {
			if (!name.isEmpty()) {
				images.put(img(name));
			}
		}
		return images.toString();
	}

	public String getjobListBycomId(Map<String, String> p) throws JSONException {
		List<JSONObject> jobs = search(new JSONObject(p.get("searchpar")));
		jobs.removeIf(job -> !job.optString("comid").equals(p.get("comid")));
		return page(jobs, p);
	}

	/** The company's shops with jobs, nearest first, each with jobcount and juli. */
	public String getShopListBycomId(Map<String, String> p) throws JSONException {
		List<JSONObject> jobs = search(new JSONObject(p.get("searchpar")));
		jobs.removeIf(job -> !job.optString("comid").equals(p.get("comid")));
		return page(shops(jobs), p);
	}

	public String addComCollection(Map<String, String> p) throws JSONException {
		JSONObject pair = new JSONObject(p.get("collcomstr"));
		if (first("comcollections", "userId", text(pair, "userId"), "comId", text(pair, "comId")) == null) {
			db.table("comcollections").put(pair.put("date", AppServer.day(0)));
		}
		return "1";
	}

	public String isComCollected(Map<String, String> p) {
		return first("comcollections", "userId", p.get("userId"), "comId", p.get("comId")) == null ? "0" : "1";
	}

	/** The app sends the company id as jobId. */
	public String cancelComCollection(Map<String, String> p) {
		return delete("comcollections", "userId", p.get("userId"), "comId", p.get("jobId")) ? "1" : "0";
	}

	public String getCollectComList(Map<String, String> p) throws JSONException {
		List<JSONObject> companies = new ArrayList<JSONObject>();
		for (JSONObject one : rows("comcollections", "userId", p.get("userid"))) {
			companies.add(company(one.getString("comId")));
		}
		return page(companies, p);
	}

	// ---- job collections ----

	public String isCollected(Map<String, String> p) {
		return first("collections", "userId", p.get("userId"), "jobId", p.get("jobId")) == null ? "0" : "1";
	}

	public String addCollection(Map<String, String> p) throws JSONException {
		JSONObject pair = new JSONObject(p.get("colstr"));
		if (first("collections", "userId", text(pair, "userId"), "jobId", text(pair, "jobId")) == null) {
			db.table("collections").put(pair.put("date", AppServer.day(0)));
		}
		return "1";
	}

	public String cancelCollection(Map<String, String> p) {
		return delete("collections", "userId", p.get("userId"), "jobId", p.get("jobId")) ? "1" : "0";
	}

	public String getCollectJobList(Map<String, String> p) throws JSONException {
		List<JSONObject> jobs = new ArrayList<JSONObject>();
		for (JSONObject one : rows("collections", "userId", p.get("userid"))) {
			jobs.add(job(one.getString("jobId"), new JSONObject()));
		}
		return page(jobs, p);
	}

	// ---- browse history: a job seen again moves to the top ----

	public String addBrowsejob(Map<String, String> p) throws JSONException {
		JSONObject seen = new JSONObject(p.get("browsestr"));
		delete("browses", "userid", text(seen, "userid"), "jobid", text(seen, "jobid"));
		return db.insert("browses", "browseid", seen.put("browsedate", AppServer.day(0)));
	}

	public String getBrowsejobByUserid(Map<String, String> p) throws JSONException {
		List<JSONObject> jobs = new ArrayList<JSONObject>();
		for (JSONObject one : rows("browses", "userid", p.get("userid"))) {
			jobs.add(merge(job(one.getString("jobid"), new JSONObject()), one));
		}
		return page(jobs, p);
	}

	public String delBrowsejobById(Map<String, String> p) {
		return delete("browses", "browseid", p.get("browseid")) ? "1" : "0";
	}

	public String delAllBrowsejobByUserId(Map<String, String> p) {
		return delete("browses", "userid", p.get("userid")) ? "1" : "0";
	}

	public String countBrowsejobByUserId(Map<String, String> p) {
		return String.valueOf(rows("browses", "userid", p.get("userid")).size());
	}

	// ---- applications (bcrelations) and their states: 0 applied, 2 interview invitation, 4 interview over,
	// 5 entry notice, 6 entry confirmed by the seeker, 7 entered, 9 refused ----

	public String checkExistyp(Map<String, String> p) {
		return first("bcrelations", "cuserid", p.get("userid"), "jobid", p.get("jobid")) == null ? "0" : "1";
	}

	public String addBcRelation(Map<String, String> p) throws JSONException {
		JSONObject apply = new JSONObject(p.get("par"));
		if (db.find("users", "cuserid", text(apply, "cuserid")) == null
				|| first("bcrelations", "cuserid", text(apply, "cuserid"), "jobid", text(apply, "jobid")) != null) {
			return "0";
		}
		apply.put("resumestate", "0").put("applaydate", AppServer.day(0)).put("statedate", AppServer.day(0));
		return db.insert("bcrelations", "bcid", apply);
	}

	/** The user's applications with their jobs, newest first; of the given type unless null. */
	private List<JSONObject> applications(String cuserid, String type) throws JSONException {
		List<JSONObject> jobs = new ArrayList<JSONObject>();
		for (JSONObject one : rows("bcrelations", "cuserid", cuserid)) {
			if (type == null || type.equals(one.getString("applytype"))) {
				jobs.add(merge(job(one.getString("jobid"), new JSONObject()), one));
			}
		}
		return jobs;
	}

	public String getManualApplyJobList(Map<String, String> p) throws JSONException {
		return page(applications(p.get("userid"), "manual"), p);
	}

	public String getAutoApplyJobList(Map<String, String> p) throws JSONException {
		return page(applications(p.get("userid"), "auto"), p);
	}

	public String getResumestate(Map<String, String> p) {
		JSONObject apply = first("bcrelations", "cuserid", p.get("cuser"), "jobid", p.get("jobid"));
		return apply == null ? "-1" : apply.optString("resumestate");
	}

	/** The applications in a state; state 7 (entered, EntryAct) also lists those the seeker confirmed (6). */
	public String getInvitationByID(Map<String, String> p) throws JSONException {
		JSONObject q = new JSONObject(p.get("param"));
		List<JSONObject> jobs = applications(text(q, "cuserid"), null);
		String status = text(q, "status");
		jobs.removeIf(job -> !job.optString("resumestate").equals(status)
				&& !(status.equals("7") && job.optString("resumestate").equals("6")));
		return page(jobs, p);
	}

	public String updateResumestate(Map<String, String> p) throws JSONException {
		JSONObject apply = db.find("bcrelations", "bcid", p.get("bcid"));
		if (apply == null) {
			return "0";
		}
		apply.put("resumestate", p.get("resumestate")).put("statedate", AppServer.day(0));
		return "1";
	}

	public String getInvitaByCon(Map<String, String> p) throws JSONException {
		JSONObject apply = first("bcrelations", "cuserid", p.get("cuserid"), "jobid", p.get("jobid"));
		if (apply == null || apply.optString("invitationdate").isEmpty()) {
			return "0";
		}
		return new JSONObject().put("cname", db.find("users", "cuserid", p.get("cuserid")).optString("cname"))
				.put("invitationdate", apply.get("invitationdate")).put("address", apply.get("address"))
				.put("bname", apply.get("bname")).put("phonenum", apply.get("phonenum")).toString();
	}

	/** [[jobname, jobid, cname, cuserid, bcid, companyname, shopname, resumestate, linkman, linkphone, entrydate]] */
	public String getEmployInfo(Map<String, String> p) throws JSONException {
		JSONObject apply = first("bcrelations", "cuserid", p.get("cuserid"), "jobid", p.get("jobid"));
		if (apply == null) {
			return "1";
		}
		JSONObject job = job(p.get("jobid"), new JSONObject());
		JSONArray row = new JSONArray().put(job.get("jobname")).put(p.get("jobid"))
				.put(db.find("users", "cuserid", p.get("cuserid")).optString("cname")).put(p.get("cuserid"))
				.put(apply.get("bcid")).put(job.get("companyname")).put(job.get("shopname"))
				.put(apply.get("resumestate")).put(job.get("linkman")).put(job.get("linkphone"))
				.put(apply.optString("entrydate"));
		return new JSONArray().put(row).toString();
	}

	// ---- contacting a job's recruiter ----

	public String addContactAction(Map<String, String> p) throws JSONException {
		db.table("contacts").put(new JSONObject(p.get("aa")).put("date", AppServer.day(0)));
		return "1";
	}

	/** The jobs the user contacted, the latest contact first. */
	private List<JSONObject> contacted(String cuserid) throws JSONException {
		Map<String, JSONObject> jobs = new LinkedHashMap<String, JSONObject>();
		for (JSONObject one : rows("contacts", "cuserid", cuserid)) {
			if (!jobs.containsKey(one.getString("jobid"))) {
				jobs.put(one.getString("jobid"), job(one.getString("jobid"), new JSONObject()));
			}
		}
		return new ArrayList<JSONObject>(jobs.values());
	}

	public String getContactJobList(Map<String, String> p) throws JSONException {
		return page(contacted(text(new JSONObject(p.get("aa")), "cuserid")), p);
	}

	/** userid is the recruiter's id (linkbuid), under which users holds the recruiter's name and head image. */
	public String getLinkInfo(Map<String, String> p) throws JSONException {
		if (db.find("jobs", "jobid", p.get("jobid")) == null) {
			return "0";
		}
		JSONObject job = job(p.get("jobid"), new JSONObject());
		return new JSONObject().put("linkman", job.get("linkman")).put("jobname", job.get("jobname"))
				.put("linkphone", job.get("linkphone")).put("shopaddress", job.get("shopaddress"))
				.put("comname", job.get("companyname")).put("userid", job.get("linkbuid"))
				.put("comid", job.get("comid")).put("comcode", job.get("comcode"))
				.put("brandimgpath", job.get("brandimgpath")).toString();
	}

	// ---- job subscriptions ----

	public String addSubcribeCondition(Map<String, String> p) throws JSONException {
		JSONObject subscription = new JSONObject(p.get("aa"));
		subscription.remove("id");
		for (String key : SUBSCRIPTION) {
			subscription.put(key, text(subscription, key));
		}
		return db.insert("subscriptions", "id", subscription);
	}

	public String updateSubcribeCondition(Map<String, String> p) throws JSONException {
		JSONObject form = new JSONObject(p.get("aa"));
		JSONObject subscription = db.find("subscriptions", "id", text(form, "id"));
		if (subscription == null) {
			return "0";
		}
		putAll(subscription, form);
		return "1";
	}

	public String getSubcribeConditon(Map<String, String> p) {
		return new JSONArray(rows("subscriptions", "cuserid", p.get("aa"))).toString();
	}

	public String findSubById(Map<String, String> p) {
		return new JSONArray(rows("subscriptions", "id", p.get("id"))).toString();
	}

	public String deleteSubcribe(Map<String, String> p) {
		return delete("subscriptions", "id", p.get("id")) ? "1" : "0";
	}

	public String getSubcribeAllCount(Map<String, String> p) {
		return String.valueOf(rows("subscriptions", "cuserid", p.get("userid")).size());
	}

	public String getAutoSubcribeCount(Map<String, String> p) {
		return String.valueOf(rows("subscriptions", "cuserid", p.get("userid"), "subaddtype", "auto").size());
	}

	// ---- phone book ----

	/** Replaces the uploader's row for each number. */
	public String uploadPhonebooks(Map<String, String> p) throws JSONException {
		JSONArray book = new JSONArray(p.get("aa"));
		for (int i = 0; i < book.length(); i++) {
			JSONObject one = book.getJSONObject(i);
			delete("phonebooks", "uploadedpeoid", text(one, "uploadedpeoid"), "cellphonenum",
					text(one, "cellphonenum"));
			db.table("phonebooks").put(one);
		}
		return "1";
	}

	/** The numbers in the user's phone book that belong to registered users. */
	public String getFriendsByUid(Map<String, String> p) throws JSONException {
		JSONArray friends = new JSONArray();
		for (JSONObject one : rows("phonebooks", "uploadedpeoid", p.get("cuserid"))) {
			JSONObject user = userByPhone(one.getString("cellphonenum"));
			if (user != null) {
				String name = user.optString("cname");
				friends.put(new JSONObject().put("username", name.isEmpty() ? one.getString("contactperson") : name)
						.put("phonenum", "c" + user.getString("phone")).put("job", user.optString("jobintention"))
						.put("uploadid", p.get("cuserid")).put("phonebooksname", one.getString("contactperson"))
						.put("companyname", entryCompany(user.getString("cuserid")))
						.put("headimgname", user.optString("userheadimg")));
			}
		}
		return list(friends);
	}

	/** The company of the user's latest entry (6, 7) by its state's date; "" for none. */
	private String entryCompany(String cuserid) throws JSONException {
		JSONObject latest = null;
		for (JSONObject one : rows("bcrelations", "cuserid", cuserid)) {
			if (Arrays.asList("6", "7").contains(one.optString("resumestate"))
					&& (latest == null || one.optString("statedate").compareTo(latest.optString("statedate")) >= 0)) {
				latest = one;
			}
		}
		return latest == null ? "" : job(latest.getString("jobid"), new JSONObject()).optString("companyname");
	}

	/** The uploaded phone book, state "1" for a number of a registered user and "0" for one to invite. */
	public String getPhonebooksByUid(Map<String, String> p) throws JSONException {
		JSONArray book = new JSONArray();
		for (JSONObject one : rows("phonebooks", "uploadedpeoid", p.get("cuserid"))) {
			book.put(merge(one).put("state", userByPhone(one.getString("cellphonenum")) == null ? "0" : "1"));
		}
		return book.toString();
	}

	// ---- profile ----

	public String updateCuserinfo(Map<String, String> p) throws JSONException {
		JSONObject form = new JSONObject(p.get("cuserstr"));
		JSONObject user = db.find("users", "cuserid", text(form, "cuserid"));
		if (user == null) {
			return "0";
		}
		for (String key : PROFILE) {
			if (form.has(key)) {
				user.put(key, form.get(key));
			}
		}
		return "1";
	}

	public String getCuserinfoById(Map<String, String> p) throws JSONException {
		JSONObject user = db.find("users", "cuserid", p.get("cuserid"));
		if (user == null) {
			return "0";
		}
		JSONObject profile = new JSONObject();
		for (String key : PROFILE) {
			profile.put(key, text(user, key));
		}
		return profile.toString();
	}

	/** The share of filled profile fields, e.g. "61%". */
	public String cuserInfoPercentage(Map<String, String> p) {
		JSONObject user = db.find("users", "cuserid", p.get("cuserid"));
		int filled = 0;
		for (String key : PROFILE) {
			filled += user != null && !text(user, key).isEmpty() ? 1 : 0;
		}
		return Math.round(100.0 * filled / PROFILE.length) + "%";
	}

	/** aa: {"phone", "headimgname", "headimg": Base64}; the image becomes that user's head image. */
	public String saveHeadImage(Map<String, String> p) throws JSONException {
		JSONObject upload = new JSONObject(p.get("aa"));
		JSONObject user = userByPhone(upload.getString("phone"));
		if (user == null) {
			return "0";
		}
		delete("headimgs", "name", upload.getString("headimgname"));
		db.table("headimgs").put(new JSONObject().put("name", upload.getString("headimgname"))
				.put("data", upload.getString("headimg")));
		user.put("userheadimg", upload.getString("headimgname"));
		return "1";
	}

	public String getHeadImage(Map<String, String> p) throws Exception {
		byte[] image = db.image(p.get("aa"));
		return image == null ? "0" : new JSONObject().put("dowmhdbuffer", Base64.getEncoder().encodeToString(image))
				.toString();
	}

	/** How often the phone's owner recommended a job. */
	public String countRecommend(Map<String, String> p) {
		return String.valueOf(rows("recommendations", "phone", p.get("phone")).size());
	}

	/** The counts of MyActivity; browseCount is today's views of the profile. */
	public String getResumestateByCuserid(Map<String, String> p) throws JSONException {
		String cuserid = p.get("cuserid");
		List<JSONObject> applied = rows("bcrelations", "cuserid", cuserid);
		return new JSONObject().put("interviewCount", count(applied, "resumestate", "2"))
				.put("recruitmentnoticeCount", count(applied, "resumestate", "5"))
				.put("entryCount", count(applied, "resumestate", "6", "7"))
				.put("browseCountSum", rows("browses", "userid", cuserid).size()).put("applyCount", applied.size())
				.put("browseCount", rows("profileviews", "cuserid", cuserid, "date", AppServer.day(0)).size())
				.put("contactCount", contacted(cuserid).size()).toString();
	}

	/** Yesterday's records of the user: profile views, contacts, applications, and applications that then
	 * reached an interview invitation (2), an entry notice (5) or an entry (6, 7). */
	public String countYesterday(Map<String, String> p) throws JSONException {
		String cuserid = p.get("cuserid"), yesterday = AppServer.day(-1);
		List<JSONObject> changed = rows("bcrelations", "cuserid", cuserid, "statedate", yesterday);
		return new JSONObject().put("browseCount", rows("profileviews", "cuserid", cuserid, "date", yesterday).size())
				.put("contactCount", rows("contacts", "cuserid", cuserid, "date", yesterday).size())
				.put("applyCount", rows("bcrelations", "cuserid", cuserid, "applaydate", yesterday).size())
				.put("interviewCount", count(changed, "resumestate", "2"))
				.put("recruitmentnoticeCount", count(changed, "resumestate", "5"))
				.put("entryCount", count(changed, "resumestate", "6", "7")).toString();
	}

	public String addFeedBack(Map<String, String> p) throws JSONException {
		db.table("feedbacks").put(new JSONObject(p.get("aa")).put("date", AppServer.day(0)));
		return "1";
	}

	// ---- account ----

	public String cterCheckRegist(Map<String, String> p) {
		return userByPhone(p.get("aa")) == null ? "0" : "1";
	}

	public String getIdentifyCode(Map<String, String> p) throws JSONException {
		String phone = p.get("aa").trim();
		if (!phone.matches("\\d{11}")) {
			return new JSONObject().put("chlancode", "101").put("identifycode", "").toString();
		}
		String code = db.code();
		db.table("codes").put(new JSONObject().put("phone", phone).put("code", code));
		return new JSONObject().put("chlancode", "0").put("identifycode", code).toString();
	}

	public String cterphoneRegist(Map<String, String> p) throws JSONException {
		JSONObject form = new JSONObject(p.get("aa"));
		String phone = form.getString("cregistnum");
		if (userByPhone(phone) != null) {
			return "0";
		}
		JSONObject user = new JSONObject().put("phone", phone).put("password", form.getString("cpassword"))
				.put("referrer", form.optString("crecommbnum")).put("token_id", form.optString("token_id"))
				.put("ctermobnum", phone);
		db.insert("users", "cuserid", user);
		return "1";
	}

	public String ctCheUmPd(Map<String, String> p) throws JSONException {
		JSONObject login = new JSONObject(p.get("phone"));
		JSONObject user = userByPhone(login.getString("cusername"));
		return user != null && user.getString("password").equals(login.getString("cpassword")) ? "1" : "0";
	}

	public String getCterUseridByPhone(Map<String, String> p) {
		JSONObject user = userByPhone(p.get("phone"));
		return user == null ? "0" : user.optString("cuserid");
	}

	public String getCterUserInfoByPhone(Map<String, String> p) throws JSONException {
		JSONObject user = userByPhone(p.get("phone"));
		return new JSONObject().put("token_id", user == null ? "" : user.optString("token_id")).toString();
	}

	public String updateToken(Map<String, String> p) throws JSONException {
		JSONObject user = userByPhone(p.get("cphone"));
		if (user == null) {
			return "0";
		}
		user.put("token_id", p.get("token"));
		return "1";
	}

	/** cuserid carries {"cusername": phone, "cpassword": new password}: "0" when reset, "1" for an unknown phone. */
	public String cterResetPwd(Map<String, String> p) throws JSONException {
		JSONObject form = new JSONObject(p.get("cuserid"));
		JSONObject user = userByPhone(form.getString("cusername"));
		if (user == null) {
			return "1";
		}
		user.put("password", form.getString("cpassword"));
		return "0";
	}
}
