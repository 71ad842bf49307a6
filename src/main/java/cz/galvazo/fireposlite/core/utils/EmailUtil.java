/*
 * Wraps caller-supplied HTML in a fixed page: a header with a DOCTYPE, inline CSS and a logo
 * banner, then a footer with contact and registration lines and the closing tags. On the
 * MINIPOKLAD flavor the wrapper is skipped and the content comes back unchanged.
 */
package cz.galvazo.fireposlite.core.utils;

public class EmailUtil {

    /**
     * The header ends with the body and inner divs left open, so content passed to makeEmail is
     * rendered inside the styled white inner box. The CSS covers tables, headings and paragraphs,
     * which sets the look of any table markup in that content.
     */
    static String header = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" +
            "<html>" +
            "<head>" +
            "<meta charset=\"UTF-8\" />" +
            "<title></title>" +
            "<style>" +
            "*{margin: 0 auto;padding: 0;font-family: Arial;}" +
            ".header{width:100%;background: #fff;height: 60px;border-bottom: 2px solid #ddd;}" +
            ".header img{margin: 13px 0 14px 20px;max-height: 35px;}" +
            ".body{background: #eee;padding: 30px 0;}" +
            ".body .inner{box-sizing: border-box;padding: 20px;background: #fff;}" +
            ".footer{background: #1e1e1e;width: 100%;padding: 5px 0;}" +
            ".footer img{margin: 5px 0;max-height: 30px;}" +
            ".inner{max-width: 1000px;width: 100%;padding: 0 20px;box-sizing: border-box;}" +
            ".footer .inner{display: flex;flex-wrap: wrap;justify-content: space-arround;}" +
            ".footer .inner div{/*width: 33.3333%;*/display: inline-block;/*float: left;*/height: 40px;}" +
            ".footer a{font-size: 14px;line-height: 40px;color: #fff;}" +
            ".footer .part2{text-align: center;min-width: 300px;}" +
            ".footer .part3{text-align: right;}" +
            ".footer .part3 a{text-decoration: none;}" +
            "table{width: 100%;border-collapse: separate;border: 1px solid #dedede;border-spacing: 1px;}" +
            "table th{background: #dedede;}" +
            "table td, table th{padding: 5px;}" +
            "h1,h2,h3,p,table{margin-bottom: 35px;}" +
            "</style>" +
            "</head>" +
            "<body>" +
            "<div class=\"header\" style=\"background-color: #ffffff;\">" +
            "<div class=\"inner\" >" +
            "<a href=\"http://www.firma.example\" title=\"Firma.example\"><img src=\"http://pos.firma.example/images/logo_hlavicka.jpg\" alt=\"firma.example\" width=\"75\" height=\"33\"/></a>" +
            "</div>" +
            "</div>" +
            "<div class=\"body\"><div class=\"inner\">";

    /**
     * The footer starts by closing the inner container. It then adds two paragraphs of Czech text
     * written with HTML entities and Java Unicode escapes, and ends the document.
     */
    static String footer = "</div><p>&nbsp;</p>" +
            "<div id=\"id1_1\" ><p class=\"p0 ft2\" ><span class=\"ft0\"><span style=\"color: #cd1616;\">&nbsp; &nbsp; &nbsp; &nbsp; &nbsp;&nbsp;A:&nbsp;</span>Uk&aacute;zkov&aacute; 1 100 00, M\u011bste\u010dko</span>, \u010cesk&aacute; republika&nbsp;<span class=\"ft0\"><span style=\"color: #cd1616;\">T:</span>&nbsp;</span>+ 420&nbsp;<span class=\"ft1\">000 000 000&nbsp;</span><span class=\"ft0\"><span style=\"color: #cd1616;\">E:</span>&nbsp;</span>info@firma.example&nbsp;<span class=\"ft0\"><span style=\"color: #cd1616;\">W:</span>&nbsp;</span>www.firma.example</p>\n" +
            "</div>\n" +
            "<div id=\"id1_2\"><p class=\"p0 ft2\"><span class=\"ft0\"><span style=\"color: #cd1616;\">&nbsp; &nbsp; &nbsp; &nbsp; &nbsp;&nbsp;Firma s.r.o.</span>&nbsp;</span><span class=\"ft1\">I\u010c&nbsp;</span>00000000&nbsp;<span class=\"ft1\">DI\u010c&nbsp;</span>CZ00000000, je zaps&aacute;na v obchodn&iacute;m rejst\u0159&iacute;ku veden&eacute;m u rejst\u0159&iacute;kov&eacute;ho soudu v Praze, spisov&aacute; zn. C 000000.</p>\n" +
            "</div></body></html>";

    /**
     * Both branches run the same flavor check, so header and footer are always added together or
     * not at all. Example: on MINIPOKLAD, makeEmail("<p>x</p>") returns "<p>x</p>"; on any other
     * flavor the result is header + "<p>x</p>" + footer. The content is appended without escaping,
     * so it must already be valid HTML.
     */
    public static String makeEmail(String content){
        StringBuilder sb = new StringBuilder();

        if(!DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)){
            sb.append(header);
        }

        sb.append(content);

        if(!DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)){
            sb.append(footer);
        }

        return  sb.toString();
    }

}
