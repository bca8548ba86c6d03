// Part of the stand-in for the SDK's HTTP API server: each user's own profile and family members.
package com.galmenix.apiserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The people a logged-in user may call for: the user and the members added to the account. */
public final class Family {

    /** A person as the server sends it (the fields of the SDK's HHUserPro). */
    public static final class Person {
        public long uuid;
        public String name;
        public String sex;
        public String birthday;
        public boolean isAccount;
    }

    private final Accounts accounts;
    private final Map<Long, Person> selves = new HashMap<>();
    private final Map<Long, List<Person>> members = new HashMap<>();
    private long nextUuid = 500001;

    Family(Accounts accounts) {
        this.accounts = accounts;
    }

    /** /user/getMembers: the user and the members, in the order they were added. */
    synchronized Object list(ApiCall call) throws ApiError {
        Accounts.User user = accounts.user(call);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", self(user));
        data.put("memberList", members.computeIfAbsent(user.uuid, k -> new ArrayList<>()));
        return data;
    }

    /** /user/addMember: name and sex needed, birthday optional; answers the new member. */
    synchronized Object add(ApiCall call) throws ApiError {
        Accounts.User user = accounts.user(call);
        return add(user, call.require("name"), call.require("sex"), call.param("birthday"));
    }

    /** /user/updateMember: the uuid of the user or of one of the members, with name and sex. */
    synchronized Object update(ApiCall call) throws ApiError {
        Accounts.User user = accounts.user(call);
        long uuid = uuid(call.require("uuid"));
        String name = call.require("name");
        String sex = call.require("sex");
        Person person = uuid == user.uuid ? self(user) : null;
        for (Person member : members.getOrDefault(user.uuid, new ArrayList<>())) {
            if (member.uuid == uuid) person = member;
        }
        if (person == null) throw new ApiError(404, "no such member");
        person.name = name;
        person.sex = sex;
        if (call.param("birthday") != null) person.birthday = call.param("birthday");
        return person;
    }

    /** Adds a member to the user's account, as the add endpoint does (also for tests and hosts). */
    public synchronized Person add(Accounts.User user, String name, String sex, String birthday) {
        Person person = new Person();
        person.uuid = nextUuid++;
        person.name = name;
        person.sex = sex;
        person.birthday = birthday;
        members.computeIfAbsent(user.uuid, k -> new ArrayList<>()).add(person);
        return person;
    }

    private static long uuid(String text) throws ApiError {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "bad uuid");
        }
    }

    private Person self(Accounts.User user) {
        return selves.computeIfAbsent(user.uuid, k -> {
            Person person = new Person();
            person.uuid = user.uuid;
            person.name = user.name;
            person.isAccount = true;
            return person;
        });
    }
}
