// Stand-in for Play Games of Play services (Play services can't be had here): sign-out,
// achievements and leaderboards as SocialUtil calls them; progress and best scores are kept in
// memory, and the "show" intents name the Play Games screens.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.Map;

public class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }

    public static class GamesOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public GamesOptions build() {
                return new GamesOptions();
            }
        }
    }

    public static class AchievementsApi {
        public final Map<String, Integer> steps = new HashMap<String, Integer>();

        public void unlock(GoogleApiClient client, String id) {
            steps.put(id, Integer.MAX_VALUE);
        }

        public void increment(GoogleApiClient client, String id, int numSteps) {
            Integer n = steps.get(id);
            // No total steps: the count grows with no cap, unlike Play Games.
            steps.put(id, (n == null ? 0 : n) + numSteps);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static class LeaderboardsApi {
        public final Map<String, Long> best = new HashMap<String, Long>();

        public void submitScore(GoogleApiClient client, String id, long score) {
            Long b = best.get(id);
            if (b == null || score > b) {
                best.put(id, score);
            }
        }

        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String id) {
            return getAllLeaderboardsIntent(client).putExtra("leaderboard_id", id);
        }
    }
}
