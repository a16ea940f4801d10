/**
 * Declares a module that requires nothing and exports nothing.
 */
module com.zoho.yali.core.view.web.json {

}
