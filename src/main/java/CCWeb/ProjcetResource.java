package CCWeb;

/**
 * The anchor of a project's published web resources: the publish (WebPublishDialog, ResourceBuilder)
 * packs the project under CCWeb/ in resource.jar; ResourceLoader loads this class by name and reads
 * those resources beside it, from resource.jar on the web client's class path.
 */
public class ProjcetResource {
}
