/*
 * An ImageProvider that also reports its MediaType through getMeidaTye.
 */
package com.calriria.agent.service.callback;

import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.qenum.MediaType;

public interface IMediaType extends ImageProvider {
    MediaType getMeidaTye();

}
