/*
 * Wraps one of the two tag API proxies and implements both interfaces, so callers use a single
 * type whichever server CallerNetwork selected. Each constructor sets one field and leaves the
 * other null. Each call goes to the new-server API when it is set and to the old-server API
 * otherwise.
 */
package com.cs.bd.caller.api;

import com.cs.bd.caller.api.model.BloomRequest;
import com.cs.bd.caller.api.model.BloomResponse;
import com.cs.bd.caller.api.model.CloudTagRequest;
import com.cs.bd.caller.api.model.CloudTagResponse;

import retrofit2.Call;

public class TagApiService implements NewServerTagApi, OldServerTagApi {

    private final NewServerTagApi newServerApi;
    private final OldServerTagApi oldServerApi;
    
    public TagApiService(NewServerTagApi newServerTagApi) {
        this.newServerApi = newServerTagApi;
        this.oldServerApi = null;
    }
    
    public TagApiService(OldServerTagApi oldServerTagApi) {
        this.newServerApi = null;
        this.oldServerApi = oldServerTagApi;
    }

    @Override
    public Call<BloomResponse> requestTag(BloomRequest request) {
        return this.newServerApi != null ?
                this.newServerApi.requestTag(request) : this.oldServerApi.requestTag(request);
    }

    @Override
    public Call<CloudTagResponse> requestTagCount(CloudTagRequest request) {
        return this.newServerApi != null ?
                this.newServerApi.requestTagCount(request) : this.oldServerApi.requestTagCount(request);
    }

}
