/*
 * Offers two adapter calls through one shared instance: the adapter list decoded into an
 * AdaptersResponse, and a project's adapter export as raw bytes, each by passing a relative path
 * to inherited helpers.
 */
package de.lanritro.x4frontend.server.service.adapter;

import de.lanritro.x4.server.shared.adapters.rest.AdaptersResponse;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.RestServiceWithLogin;

public class AdapterService extends RestServiceWithLogin
{
   public static final AdapterService INSTANCE = new AdapterService();

   private AdapterService()
   {
   }

   public AdaptersResponse getAdapterDefinitions() throws ServiceException
   {
      return executeGetRequest("adapters/list", AdaptersResponse.class);
   }

   public byte[] exportNativeAdapterAsWildflyModule(Project project) throws ServiceException
   {
      // The project name goes into the path as is, so project Demo gives adapters/export/Demo.
      return executeGetBinaryRequest("adapters/export/" + project.getName());
   }
}
