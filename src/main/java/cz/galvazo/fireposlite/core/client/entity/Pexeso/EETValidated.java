/*
 * Holds a status and description pair returned by an API call.
 */
package cz.galvazo.fireposlite.core.client.entity.Pexeso;

import cz.galvazo.fireposlite.core.client.BaseAPICallEntity;

public class EETValidated extends BaseAPICallEntity {
    public String status;
    public String description;
}
