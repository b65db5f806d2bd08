// Stand-in for Ranks and Titles' RanksApi: the mod only checks that the class is present.
package com.knightmare.ranksandtitles.api;

public class RanksApi {
}
