(function(){var s=document.createElement('script');s.src='%s?%s';document.body.appendChild(s);})();
