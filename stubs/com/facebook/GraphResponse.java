// Stand-in for the Facebook SDK's graph response (the SDK can't be had here); the callers read
// the JSON handed beside it.
package com.facebook;

public class GraphResponse {
}
