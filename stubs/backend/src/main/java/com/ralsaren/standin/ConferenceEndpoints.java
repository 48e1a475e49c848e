/*
 * Stand-in backend (not part of the app): the video conference calls over HTTP (VideoMeetingApi,
 * the share tab's start check in NewSpaceDetailChatShareApi, and whether one is open in a space,
 * NewSpaceDetailApi). The call itself runs over the signalling WebSocket (SignallingServer), which
 * knows the open rooms when the server has been given it. Invitations are kept in memory.
 */
package com.ralsaren.standin;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class ConferenceEndpoints {

    private ConferenceEndpoints() {
    }

    static void register(StandInServer server, AccountStore accounts) {
        // "spaceId/userId" of the members invited to a space's call who have not opened it yet
        Set<String> invited = new LinkedHashSet<>();

        // 推送来电 (to devices without the call socket): JSON userId (the invited ids, comma separated), spaceId
        server.register("space/videometting/iosCallPush", request -> {
            if (accounts.byToken(request.bearerToken()) == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            synchronized (invited) {
                for (String id : String.valueOf(request.param("userId")).split(",")) {
                    invited.add(request.param("spaceId") + "/" + id.trim());
                }
            }
            return Results.ok(null);
        });

        // 未处理的来电: JSON userId, spaceId — true when the user was invited; the invitation is treated now
        server.register("space/videometting/untreated", request -> {
            if (accounts.byToken(request.bearerToken()) == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            synchronized (invited) {
                return Results.ok(invited.remove(request.param("spaceId") + "/" + request.param("userId")));
            }
        });

        // 是否播放中 (NewSpaceDetailApi): form spaceId — 1 while a video conference is open in the space, else 0
        server.register("space/space/isPlaying", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            SpaceEndpoints.Space space = server.spaces().space(request.param("spaceId"));
            if (space == null || !space.members.contains(user.id)) {
                return Results.fail(SpaceEndpoints.NO_SPACE, "the space no longer exists");
            }
            SignallingServer signalling = server.signalling();
            return Results.ok(signalling != null && signalling.roomOpen(space.id) ? 1 : 0);
        });

        // 能否开启会议(roomType 0)/直播(1): form spaceId, userId, roomType — CanStartBean; the creator,
        // or an administrator holding permission "1" (conference) or "2" (live)
        server.register("space/permissions/canStart", request -> {
            Account user = accounts.byToken(request.bearerToken());
            if (user == null) return Results.fail(Results.LOGIN_EXPIRED, "login expired");
            SpaceEndpoints.Space space = server.spaces().space(request.param("spaceId"));
            if (space == null || !space.members.contains(user.id)) {
                return Results.fail(SpaceEndpoints.NO_SPACE, "the space no longer exists");
            }
            String permission = "1".equals(request.param("roomType")) ? "2" : "1";
            boolean allowed;
            synchronized (server.spaces()) {
                allowed = space.ownerId.equals(user.id)
                        || space.wardens.contains(user.id) && space.wardenPermissions.contains(permission);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("havePer", allowed);
            bean.put("playCode", 0);
            return Results.ok(bean);
        });
    }
}
